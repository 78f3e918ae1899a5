/*
 * Shows each BillsPaymentModel.Rows payment as a list row with its sn, final repayment extension
 * date, amount and a remaining-time message, and wires two buttons to BillDetailActivity. The
 * message and the txt_xuqi background come from DataUtils.getTimeday and getTimeDifferenceMin,
 * both taken between DataUtils.getNowTime() and the extension date, returned as strings and parsed
 * as integers. txt_xuqi opens the detail only when the day count is exactly 0, while txt_return
 * always opens it with an extra state of 2. Both listeners capture the bound position, so they are
 * reattached on every bind.
 */
package com.wc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.mine.BillDetailActivity;
import com.wc.model.BillsPaymentModel;
import com.wc.utils.DataUtils;
import com.wc.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillAdapter extends BaseAdapter {
    Context context;
    ArrayList<BillsPaymentModel.Rows> data;
    LayoutInflater mInflater;


    public BillAdapter(Context context, ArrayList<BillsPaymentModel.Rows> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_bills_one, null);
            mHolder.txt_ordernum = (TextView) convertView.findViewById(R.id.txt_ordernum);
            mHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            mHolder.txt_times = (TextView) convertView.findViewById(R.id.txt_times);
            mHolder.txt_rest = (TextView) convertView.findViewById(R.id.txt_rest);
            mHolder.txt_xuqi=(TextView)convertView.findViewById(R.id.txt_xuqi);
            mHolder.txt_return=(TextView)convertView.findViewById(R.id.txt_return);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.txt_ordernum.setText(data.get(position).getSn() + "");
        mHolder.txt_times.setText(data.get(position).getFinalRepaymentExtensionDate() + "");
        // Both values arrive as strings; Integer.parseInt below throws NumberFormatException if
        // either one is not a plain integer.
        String days = DataUtils.getTimeday(DataUtils.getNowTime(), data.get(position).getFinalRepaymentExtensionDate());
        String time_min = DataUtils.getTimeDifferenceMin(DataUtils.getNowTime(), data.get(position).getFinalRepaymentExtensionDate());
        System.out.println("------difftime--->"+days);
        // Trace: time_min "90" with days "0" gives the due-today text and bg_yello. time_min
        // "3000" with days "2" gives the remaining-days text with 2 and xian_d. time_min "0" is
        // also due today, and any negative time_min takes the overdue text.
        if(Integer.parseInt(time_min)>0){
           if(Integer.parseInt(days)<=0){
                mHolder.txt_rest.setText("今天是你的合约到期日");
               mHolder.txt_xuqi.setBackgroundColor(context.getResources().getColor(R.color.bg_yello));
           }else{
                mHolder.txt_rest.setText("剩余"+days+"天");
               mHolder.txt_xuqi.setBackgroundColor(context.getResources().getColor(R.color.xian_d));

            }
        }else if(Integer.parseInt(time_min)==0){
                mHolder.txt_rest.setText("今天是你的合约到期日");
               mHolder.txt_xuqi.setBackgroundColor(context.getResources().getColor(R.color.bg_yello));
        }else{
            mHolder.txt_rest.setText("您已逾期");
            mHolder.txt_xuqi.setBackgroundColor(context.getResources().getColor(R.color.xian_d));

        }
        // The same day count as days, fixed at bind time, so the click check uses the value from
        // the last bind rather than from the moment of the click.
        final String daysText= DataUtils.getTimeday(DataUtils.getNowTime(),data.get(position).getFinalRepaymentExtensionDate());
        mHolder.txt_xuqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a day count of exactly 0 opens the detail; values such as 2 or -1 show the
                // toast instead.
                if(Integer.parseInt(daysText)==0){
                    Intent intent = new Intent(context, BillDetailActivity.class);
                    // Extras handed to BillDetailActivity: orderId, times (the create date) and
                    // endtimes (the final extension date).
                    intent.putExtra("orderId", data.get(position).getId());
                    intent.putExtra("times",data.get(position).getCreateDate());
                    intent.putExtra("endtimes",data.get(position).getFinalRepaymentExtensionDate());
                    context.startActivity(intent);
                }else{
                    ToastUtils.showTextToast(context,"仅合约到期当日可续期");
                }
            }
        });
        mHolder.txt_return=(TextView)convertView.findViewById(R.id.txt_return);

        mHolder.txt_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, BillDetailActivity.class);
                    intent.putExtra("orderId", data.get(position).getId());
                    // state 2 is the only extra that sets this path apart from the txt_xuqi one.
                    intent.putExtra("state", 2);
                    intent.putExtra("times",data.get(position).getCreateDate());
                    intent.putExtra("endtimes",data.get(position).getFinalRepaymentExtensionDate());
                    context.startActivity(intent);
            }
        });

        // The pattern forces two decimals and at least one integer digit, so 1234.5 becomes
        // "1234.50" and 0.5 becomes "0.50"; DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("######0.00");
        mHolder.txt_money.setText(df.format(data.get(position).getAmount()) + "元");
        return convertView;
    }


    /**
     * Per-row cache of the six text views, stored in the row's tag.
     */
    class ViewHolder{
        TextView txt_ordernum;
        TextView txt_money;
        TextView txt_times;
        TextView txt_rest;
        TextView txt_xuqi;
        TextView txt_return;

    }
}
