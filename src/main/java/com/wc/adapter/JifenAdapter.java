/*
 * Displays jifenModel entries as list rows from lv_item_jifen, writing each entry's times, jifen
 * and title into three text views as plain text. Child views are cached in a ViewHolder stored in
 * the row tag. The list passed to the constructor is used directly, so getCount fails if it is
 * null.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.jifenModel;

import java.util.ArrayList;

public class JifenAdapter extends BaseAdapter {
    Context context;
    ArrayList<jifenModel> data;
    LayoutInflater mInflater;

    public JifenAdapter(Context context, ArrayList<jifenModel> data) {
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

        // The position serves as the id, so ids move when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_jifen, null);
            mHolder.txt_jifen = (TextView) convertView.findViewById(R.id.txt_jifen);
            mHolder.txt_times = (TextView) convertView.findViewById(R.id.txt_times);
            mHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Adding "" turns numbers and null into strings. Every field is rewritten on each bind, so
        // recycled rows show only the current entry.
        mHolder.txt_times.setText(data.get(position).getTimes() + "");
        mHolder.txt_jifen.setText(data.get(position).getJifen() + "");
        mHolder.txt_title.setText(data.get(position).getTitle() + "");

        return convertView;
    }


    /**
     * Per-row cache of the three text views looked up at inflation.
     */
    class ViewHolder {
        TextView txt_jifen;
        TextView txt_times;
        TextView txt_title;

    }
}
