/*
 * Turns a list of AutheModel entries into cells inflated from gv_item_auth, one cell per entry in
 * list order. getView reuses recycled cells through the ViewHolder kept in each cell's tag. It
 * then fills in the name, picks a status badge from the expired and authenticated flags, hides
 * Re_auth for one specific name and picks the head icon by exact name match. The adapter keeps the
 * caller's list by reference, so changes to that list appear once the owning view is told the data
 * changed.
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

public class AuthAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list itself, not a copy; getCount reads its size directly, so it must not be
     * null.
     */
    ArrayList<AutheModel> data;
    LayoutInflater mInflater;


    public AuthAdapter(Context context, ArrayList<AutheModel> data) {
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

        // The id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // A null convertView means no recycled cell is available. A new cell is inflated, its
        // child views are looked up once and stored in the tag, and later binds read them back
        // instead of calling findViewById again.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_auth, null);
            mHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            mHolder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
            mHolder.image1 = (ImageView) convertView.findViewById(R.id.ig1);
            mHolder.Re_auth=(RelativeLayout)convertView.findViewById(R.id.Re_auth);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
            if (data != null && data.size() > 0) {
                mHolder.txt_name1.setText(data.get(position).getName().toString());
                // Cleared first because a recycled cell still holds the previous entry's badge; if
                // neither flag check below matches, the badge stays empty.
                mHolder.image1.setImageDrawable(null);
                // Expired wins: an entry that is both authenticated and expired gets
                // img_item_auth2, since the next check requires not expired. Authenticated and not
                // expired gives img_item_auth3.
                if(data.get(position).getIsExpired()){
                    mHolder.image1.setImageResource(R.drawable.img_item_auth2);
                }
                if(data.get(position).getIsAuthenticated()&&(data.get(position).getIsExpired()==false)){
                    mHolder.image1.setImageResource(R.drawable.img_item_auth3);
                }
                // Only this name hides Re_auth; every other name sets it back to visible, which a
                // recycled cell needs after showing this name.
                if(data.get(position).getName().equals("通讯录认证")){
                    mHolder.Re_auth.setVisibility(View.GONE);
                }else{
                    mHolder.Re_auth.setVisibility(View.VISIBLE);
                }
                // Exact string comparison, and the two operator names share img_auth_phone. A name
                // that matches none of these leaves img_head untouched, so it shows whatever the
                // layout or the cell's previous entry set.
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
 * Per-cell cache of the child views looked up when the cell was inflated; it is reached through
 * the cell's tag.
 */
class ViewHolder{
    ImageView img_head;
    TextView txt_name1;
    ImageView image1;
    RelativeLayout Re_auth;

}
}
