/*
 * Lists sechedModel records in a ListView, one row each with order number, times, state and total
 * money. The adapter reads the caller's list directly, so getCount and getView always reflect its
 * current contents, and the position doubles as the item id. Inflated rows are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.sechedModel;

import java.util.ArrayList;

public class SechedAdapter extends BaseAdapter {
	ArrayList<sechedModel> data;
	Context context;
    LayoutInflater mInflater;

    public SechedAdapter(Context context, ArrayList<sechedModel> data) {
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
        // The four TextViews are looked up once, when a row is first inflated, and cached in the
        // holder; later calls with a recycled convertView take them from the tag instead.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_jindu, null);
            mHolder.txt_ordernum=(TextView) convertView.findViewById(R.id.txt_jindu_ordernum);
            mHolder.txt_money=(TextView) convertView.findViewById(R.id.txt_jindu_totalmoney);
            mHolder.txt_times=(TextView) convertView.findViewById(R.id.txt_jindu_times);
            mHolder.txt_state=(TextView) convertView.findViewById(R.id.txt_jindu_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each value is concatenated with "" so numbers become text; passing an int straight to
        // setText would make Android look it up as a string resource id.
        mHolder.txt_ordernum.setText(data.get(position).getOrderNum()+"");
        mHolder.txt_times.setText(data.get(position).getTimes()+"");
        mHolder.txt_state.setText(data.get(position).getState()+"");
        mHolder.txt_money.setText(data.get(position).getTotalMoney()+"");
        
        return convertView;
    }

    class ViewHolder {
    	TextView txt_ordernum;
    	TextView txt_money;
    	TextView txt_times;
    	TextView txt_state;
    }
}
