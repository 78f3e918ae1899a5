/*
 * Feeds a ListView from a caller-supplied list of purchasedModel items, one row per element,
 * showing each item's name and state. The list is kept by reference, so the caller's later changes
 * appear once notifyDataSetChanged is called. Inflated rows are reused through a ViewHolder stored
 * in each row's tag.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.purchasedModel;

import java.util.ArrayList;

public class PurchasedAdapter extends BaseAdapter {
	/**
	 * Not copied: every getCount and getView call reads the caller's list as it is at that moment.
	 */
	ArrayList<purchasedModel> data;
	Context context;
    LayoutInflater mInflater;

    public PurchasedAdapter(Context context, ArrayList<purchasedModel> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder mHolder = null;
        // Only a freshly inflated row looks up its child views; a recycled convertView already
        // carries its holder in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_goods, null);
            mHolder.img_head=(ImageView) convertView.findViewById(R.id.img_goods);
            mHolder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
            mHolder.txt_state=(TextView) convertView.findViewById(R.id.txt_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns the state into text whatever its type, so a numeric value is not
        // passed to the setText overload that treats an int as a string resource id.
        mHolder.txt_state.setText(data.get(position).getState()+"");
        mHolder.txt_name.setText(data.get(position).getName());
        return convertView;
    }

    class ViewHolder {
    	ImageView img_head;
    	TextView txt_name;
    	TextView txt_state;
    }
}
