/*
 * Lists BillsReturnedModel.rRows entries in rows inflated from lv_item_bills_two. Each row shows
 * the entry's sn, repayment date, amount and a label chosen from its repayment status code. Rows
 * are recycled through a ViewHolder kept in the view tag, and the adapter reads the caller's list
 * directly.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.BillsReturnedModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillReturnedAdapter extends BaseAdapter {
    Context context;
    ArrayList<BillsReturnedModel.rRows> data;
    LayoutInflater mInflater;


    public BillReturnedAdapter(Context context, ArrayList<BillsReturnedModel.rRows> data) {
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

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_bills_two, null);
            mHolder.txt_ordernum = (TextView) convertView.findViewById(R.id.txt_ordernum);
            mHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            mHolder.txt_times = (TextView) convertView.findViewById(R.id.txt_times);
            mHolder.txt_rest = (TextView) convertView.findViewById(R.id.txt_rest);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.txt_ordernum.setText(data.get(position).getSn() + "");
        mHolder.txt_times.setText(data.get(position).getRepaymentDate() + "");
        // The recognised codes are overdue, grace, inAdvance, onTime and pending, compared exactly
        // and case-sensitively. Any other code leaves txt_rest as it was, which on a recycled row
        // is the previous entry's label. A null status throws NullPointerException at the first
        // equals.
        if(data.get(position).getRepaymentStatus().equals("overdue")){
            mHolder.txt_rest.setText("违约处理");
        }else if(data.get(position).getRepaymentStatus().equals("grace")){
            mHolder.txt_rest.setText("展期处理");
        }else if(data.get(position).getRepaymentStatus().equals("inAdvance")){
            mHolder.txt_rest.setText("提前处理");
        }else if(data.get(position).getRepaymentStatus().equals("onTime")){
            mHolder.txt_rest.setText("按时处理");
        }else if(data.get(position).getRepaymentStatus().equals("pending")){
            mHolder.txt_rest.setText("待处理");
        }

        // Two fixed decimals with at least one integer digit, e.g. 80 becomes "80.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        mHolder.txt_money.setText(df.format(data.get(position).getAmount()) + "元");
        return convertView;
    }


    /**
     * Per-row cache of the four text views, read back from the row's tag.
     */
    class ViewHolder{
        TextView txt_ordernum;
        TextView txt_money;
        TextView txt_times;
        TextView txt_rest;

    }
}
