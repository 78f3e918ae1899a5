/*
 * Binds AutheModel entries to list rows inflated from lv_item_auth, showing each entry's name, a
 * text status and a head icon. Rows are recycled through the ViewHolder stored in each row's tag.
 * The status text starts at a default and is then overwritten by the expired check and the
 * authenticated check, so the last rule that matches decides it. One specific name hides both
 * Re_auth and txt_view, and icons come from the same exact-name mapping as in AuthAdapter.
 */
package com.wc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.AutheModel;

import java.util.ArrayList;

public class AuthAdapterTwo extends BaseAdapter {
    Context context;
    /**
     * Held by reference from the constructor; getCount and getView read it directly.
     */
    ArrayList<AutheModel> data;
    LayoutInflater mInflater;


    public AuthAdapterTwo(Context context, ArrayList<AutheModel> data) {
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

        // The id is the position, so it does not stay attached to an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // No recycled row available: inflate one, look up its children once and keep them in the
        // tag for later binds.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_auth, null);
            mHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            mHolder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
            mHolder.txt_isauth=(TextView)convertView.findViewById(R.id.txt_isauth);
            mHolder.Re_auth=(RelativeLayout)convertView.findViewById(R.id.Re_auth);
            mHolder.txt_view=(TextView)convertView.findViewById(R.id.txt_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
            if (data != null && data.size() > 0) {
                mHolder.txt_name1.setText(data.get(position).getName().toString());
                // The default is the not-authenticated text in textthere. Text and color are reset
                // on every bind, which stops a recycled row from showing an earlier entry's
                // status.
                mHolder.txt_isauth.setText("未认证");
                mHolder.txt_isauth.setTextColor(context.getResources().getColor(R.color.textthere));
                // Trace: expired=true and authenticated=true gives the expired text in blue.
                // expired=false and authenticated=true gives the authenticated text in textthere.
                // Both false keeps the default.
                if(data.get(position).getIsExpired()){
                    mHolder.txt_isauth.setText("认证已过期");
                    mHolder.txt_isauth.setTextColor(context.getResources().getColor(R.color.blue));
                }
                if(data.get(position).getIsAuthenticated()&&(data.get(position).getIsExpired()==false)){
                    mHolder.txt_isauth.setText("已认证");
                    mHolder.txt_isauth.setTextColor(context.getResources().getColor(R.color.textthere));
                }
                // Both Re_auth and txt_view are hidden only for this name and made visible again
                // for every other name.
                if(data.get(position).getName().equals("通讯录认证")){
                    mHolder.Re_auth.setVisibility(View.GONE);
                    mHolder.txt_view.setVisibility(View.GONE);
                }else{
                    mHolder.Re_auth.setVisibility(View.VISIBLE);
                    mHolder.txt_view.setVisibility(View.VISIBLE);
                }

                // Exact-name icon choice; a name with no match leaves img_head showing the
                // layout's image or the previous entry's icon.
                if(data.get(position).getName().equals("实名认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_sm);
                }else if(data.get(position).getName().equals("芝麻信用分")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_zima);
                }else if(data.get(position).getName().equals("证件拍照")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_idcard);
                }else if(data.get(position).getName().equals("工作认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_work);
                }else if(data.get(position).getName().equals("房产情况")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_house);
                }else if(data.get(position).getName().equals("紧急联系人")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_contact);
                }else if(data.get(position).getName().equals("淘宝认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_taobao);
                }else if(data.get(position).getName().equals("运营商报告")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_phone);
                }else if(data.get(position).getName().equals("运营商认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_phone);
                }else if(data.get(position).getName().equals("银行卡认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_card);
                }else if(data.get(position).getName().equals("借贷宝")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_jdb);
                }else if(data.get(position).getName().equals("今借到")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_jjd);
                }else if(data.get(position).getName().equals("央行征信")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_yhzhengx);
                }else if(data.get(position).getName().equals("车险认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_car);
                }else if(data.get(position).getName().equals("信用卡账单认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_xinyongka);
                }else if(data.get(position).getName().equals("支付宝认证")){
                    mHolder.img_head.setImageResource(R.drawable.img_auth_alipay);
                }
            }
        return convertView;
    }
/**
 * Per-row cache of child views filled in at inflation and read back through the row's tag.
 */
class ViewHolder{
    ImageView img_head;
    TextView txt_name1,txt_isauth;
    ImageView image1;
    RelativeLayout Re_auth;
    TextView txt_view;

}
}
