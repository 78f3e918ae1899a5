/*
 * Serves a wheel from a fixed array. The count is the array length. getItem reuses a TextView
 * passed in, or builds a styled one. An index outside the array gives null. Observers are only
 * kept in a list; nothing here calls them.
 */
package com.wc.wheelviewtoos;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数组轮子适配器: one centred TextView per array element, showing the element's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The wheel asks for rows beyond both ends while drawing and skips null, so those rows
		// stay blank.
		if (index < 0 || index >= items.length) {
			return null;
		}
		TextView view;
		// A reused TextView keeps its styling and only its text changes; any other kind of
		// convertView is dropped and a new view is built.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(18);
			view.setTextColor(0xFF585858);
		}
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Gives a blank TextView when none is passed in, otherwise returns the given view
		// unchanged.
		if (convertView == null) {
			convertView = new TextView(context);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
