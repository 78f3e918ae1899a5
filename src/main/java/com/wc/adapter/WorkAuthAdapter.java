/*
 * Shows a caller-supplied array of strings in a ListView, one row per entry with a single name
 * TextView, reusing inflated rows through a ViewHolder stored in the row's tag.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;

public class WorkAuthAdapter extends BaseAdapter {
	/**
	 * Stays null until the constructor assigns it; the array passed in is kept as is, not copied.
	 */
	String[] title =null;
	Context context;
    LayoutInflater mInflater;

    public WorkAuthAdapter(Context context,String[] title) {
        this.context = context;
        this.title = title;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_workauth, null);
            mHolder.txt_name=(TextView) convertView.findViewById(R.id.txt_wname);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // This check only guards the text update; getCount already reads title.length, so with an
        // empty array the list requests no rows at all.
        if(title!=null&&title.length>0){
        	mHolder.txt_name.setText(title[position]+"");
        }
        
        return convertView;
    }
    class ViewHolder {
    	TextView txt_name;
    }
}
