/*
 * Shows invitees under three tabs, using hard-coded phone numbers. Each tab loader clears the
 * shared moList, adds two entries, builds a new InvitationAdapter over that same list, and sets
 * the header text t1 and the count text t2. Each loader also makes exactly one of view1, view2 or
 * view3 visible, to mark the chosen tab. onCreate shows tab 1, and tab clicks set num and call the
 * matching loader.
 */
package com.wc.vantran;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.model.Invitationmodel;
import com.wc.utils.Base;

import java.util.ArrayList;
import java.util.List;

public class Invitation_yq extends Base implements View.OnClickListener{
	private RadioButton fanh;
	private ListView list;
	private InvitationAdapter adapter;
	/**
	 * There is one list for the activity. The adapter keeps a reference to it, so clearing and
	 * refilling it changes what the current adapter shows.
	 */
	List<Invitationmodel> moList = new ArrayList<Invitationmodel>();
	private TextView t1,t2;
	private RelativeLayout tab1,tab2,tab3;
	/**
	 * Records the chosen tab, 1 to 3. It starts at 1, so the first load shows the first tab.
	 */
	private int num = 1;
	private View view1,view2,view3;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_yq);
		// iniview must run first, because shuju uses list, t1, t2 and view1 to view3.
		iniview();
		if(num == 1){
			shuju();
		}
	}


	private void shuju() {
		moList.clear();
		Invitationmodel mallmodel=new Invitationmodel();
		mallmodel.setName("13000000001");
		moList.add(mallmodel);
		mallmodel=new Invitationmodel();
		mallmodel.setName("13000000002");
		moList.add(mallmodel);
		// Replacing the adapter makes the ListView rebuild its rows from the newly filled list.
		adapter = new InvitationAdapter(context,moList);
		list.setAdapter(adapter);
		t1.setText("已注册邀请");
		// The count is fixed text with tab characters around it; it is not computed from
		// moList.size().
		t2.setText("\t2\t");
		// Only the indicator for the current tab is made visible. INVISIBLE keeps the space the
		// other two occupy, so the layout does not shift.
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
	}
	
	private void shuju2() {
		moList.clear();
		Invitationmodel mallmodel=new Invitationmodel();
		mallmodel.setName("13000000003");
		moList.add(mallmodel);
		mallmodel=new Invitationmodel();
		mallmodel.setName("13000000004");
		moList.add(mallmodel);
		adapter = new InvitationAdapter(context,moList);
		list.setAdapter(adapter);
		t1.setText("未借款");
		t2.setText("\t4\t");
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.VISIBLE);
		view3.setVisibility(View.INVISIBLE);
	}

	private void shuju3() {
		moList.clear();
		Invitationmodel mallmodel=new Invitationmodel();
		mallmodel.setName("13000000005");
		moList.add(mallmodel);
		mallmodel=new Invitationmodel();
		mallmodel.setName("13000000006");
		moList.add(mallmodel);
		adapter = new InvitationAdapter(context,moList);
		list.setAdapter(adapter);
		t1.setText("已借款");
		t2.setText("\t6\t");
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.VISIBLE);
	}
	
	private void iniview() {
		 fanh = (RadioButton) findViewById(R.id.fanh);
		 list = (ListView) findViewById(R.id.list);
		 t1= (TextView) findViewById(R.id.t1);
		 t2 = (TextView) findViewById(R.id.t2);
		tab1= (RelativeLayout) findViewById(R.id.tab1);
		tab2= (RelativeLayout) findViewById(R.id.tab2);
		tab3 = (RelativeLayout) findViewById(R.id.tab3);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		fanh.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// A tab click reloads that tab's data every time, even when it is already selected.
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.tab1:
				num=1;
				if(num==1){
					shuju();
				}
			break;
		case R.id.tab2:
			num=2;
			if(num==2){
				shuju2();
			}
		   break;
		case R.id.tab3:
			num=3;
			if(num==3){
				shuju3();
			}
		   break;
		default:
			break;
		}
	}

	/**
	 * Reads rows directly from the list it was given. getItemId returns the row position, so ids
	 * are not stable when the list changes.
	 */
	public class InvitationAdapter extends BaseAdapter{
		private final List<Invitationmodel> data;
		private final Context context;
		private final LayoutInflater layoutInflater;
		
		public InvitationAdapter(Context context, List<Invitationmodel> data) {
			super();
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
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
			Invitationmodel model;
			final ViewHolder holder;
			
			// On first use a row is inflated and its TextView is cached in a ViewHolder stored as
			// the view's tag. Recycled rows take the holder back from the tag and skip
			// findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				// Inflating with a null parent means the item root's layout parameters are not
				// applied against the ListView.
				convertView = layoutInflater.inflate(R.layout.yq_itme, null);
				holder.tiem =(TextView) convertView.findViewById(R.id.tiem);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			model = data.get(position);
			// Each row shows the model's name, here a phone number.
			holder.tiem.setText(model.getName());
			
			return convertView;
			
		
		}
		public class ViewHolder{
			ImageView image;
			TextView tiem;
		}
	}
}
