/*
 * Shows a fixed four-step progress timeline in which title and other are parallel arrays, so row i
 * shows title[i] with other[i] beneath it. getView chooses the step icon, the rule text, the extra
 * contact line and the connecting line by position. Because rows are recycled, each branch that
 * shows a view has a matching else that hides it again, so a reused row never keeps another step's
 * state.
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

public class SechedDetailAdapter extends BaseAdapter {
	/**
	 * getCount uses title.length, so other must have at least as many entries as title.
	 */
	String[] title={"借款详情","审核通过,已签约","放款中","已放款"};
	/**
	 * The last entry is empty, so the final step shows no second line.
	 */
	String[] other={"2017.8.25 13:15","您已签约","借款金额将放至您中国农业银行卡尾号(1211)",""};
	Context context;
    LayoutInflater mInflater;

    public SechedDetailAdapter(Context context) {
        this.context = context;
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
            convertView = mInflater.inflate(R.layout.lv_item_secheddetail, null);
            mHolder.txt_jindudetail_title=(TextView) convertView.findViewById(R.id.txt_jindudetail_title);
            mHolder.txt_jindudetail_time=(TextView) convertView.findViewById(R.id.txt_jindudetail_time);
            mHolder.txt_jindudetail_rule=(TextView) convertView.findViewById(R.id.txt_jindudetail_rule);
            mHolder.txt_jindudetail_wx=(TextView) convertView.findViewById(R.id.txt_jindudetail_wx);
            mHolder.img_point_one=(ImageView) convertView.findViewById(R.id.img_point_one);
            mHolder.v_line=convertView.findViewById(R.id.v_line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.txt_jindudetail_title.setText(title[position]+"");
        mHolder.txt_jindudetail_time.setText(other[position]+"");
        // Hiding the rule text here is repeated by the else branch of the next check, which hides
        // it for every row except position 1.
        if(position==0){
        	mHolder.img_point_one.setImageResource(R.drawable.rz1);
        	mHolder.txt_jindudetail_rule.setVisibility(View.GONE);
        }
        // Only step 1 shows the rule text; every other position, including a recycled row that
        // last showed step 1, has it set to GONE.
        if(position==1){
        	mHolder.txt_jindudetail_rule.setVisibility(View.VISIBLE);
        	mHolder.img_point_one.setImageResource(R.drawable.rz2);
        }else{
        	mHolder.txt_jindudetail_rule.setVisibility(View.GONE);
        }
        
        // Only step 2 shows the contact line; elsewhere it is INVISIBLE rather than GONE, so the
        // view still takes up its space in the row.
        if(position==2){
        	mHolder.txt_jindudetail_wx.setText("如需咨询放款进度请添加客服微信:1234567");
        	mHolder.txt_jindudetail_wx.setVisibility(View.VISIBLE);
        	mHolder.txt_jindudetail_rule.setVisibility(View.GONE);
        	mHolder.img_point_one.setImageResource(R.drawable.rz3);
        }else{
        	mHolder.txt_jindudetail_wx.setVisibility(View.INVISIBLE);
        }
        
        // The last step hides the connecting line because no step follows it; INVISIBLE keeps the
        // row's layout unchanged. Positions 2 and 3 share the rz3 icon.
        if(position==3){
        	mHolder.txt_jindudetail_rule.setVisibility(View.GONE);
        	mHolder.img_point_one.setImageResource(R.drawable.rz3);
        	mHolder.v_line.setVisibility(View.INVISIBLE);
        }else{
        	mHolder.v_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    class ViewHolder {
    	ImageView img_point_one;
    	TextView txt_jindudetail_title;
    	TextView txt_jindudetail_time;
    	TextView txt_jindudetail_rule;
    	TextView txt_jindudetail_wx;
    	View v_line;
    }
}
