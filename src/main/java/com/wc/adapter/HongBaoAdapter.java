/*
 * Displays hongbaoModel entries as list rows from lv_item_hongbao, copying each entry's state,
 * money and times into three text views with no formatting. Inflated rows keep their child views
 * in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.hongbaoModel;

import java.util.ArrayList;

public class HongBaoAdapter extends BaseAdapter {
    Context context;
    ArrayList<hongbaoModel> data;
    LayoutInflater mInflater;

    public HongBaoAdapter(Context context, ArrayList<hongbaoModel> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        // Reads the constructor's list directly, so a null list fails here.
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

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_hongbao, null);
            // The money view's id in the layout is meony.
            mHolder.txt_money = (TextView) convertView.findViewById(R.id.meony);
            mHolder.txt_times = (TextView) convertView.findViewById(R.id.txt_times);
            mHolder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns any value into text, so a null field shows the word null
        // instead of failing. All three fields are rewritten on every bind, so a recycled row
        // keeps nothing from its earlier entry.
        mHolder.txt_state.setText(data.get(position).getState() + "");
        mHolder.txt_money.setText(data.get(position).getMoney() + "");
        mHolder.txt_times.setText(data.get(position).getTimes() + "");

        return convertView;
    }


    class ViewHolder {
        TextView txt_money;
        TextView txt_times;
        TextView txt_state;

    }
}
