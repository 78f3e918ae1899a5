/*
 * Shows a points history list filled with three identical entries built locally, with no request
 * made; the entries go into mList, which backs a JifenAdapter on lv_jifen.
 */
package com.wc.my.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huishouxia.vantran.R;
import com.wc.adapter.JifenAdapter;
import com.wc.model.jifenModel;

import java.util.ArrayList;

public class fragmentThree extends Fragment {
	private ListView lv_jifen;
	private JifenAdapter mAdapter;
	private final ArrayList<jifenModel> mList = new ArrayList<jifenModel>();
	private jifenModel model;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_jifen_three, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View v) {
		// mList is a field kept by the fragment instance, so it is cleared before each new view
		// fills it.
		mList.clear();
		// Each pass creates a new jifenModel, so the three rows are separate objects with the same
		// award, date and title text.
		for (int i = 0; i < 3; i++) {
			model = new jifenModel();
			model.setJifen("+100积分");
			model.setTimes("2017.8.8");
			model.setTitle("完成一次按时付款");
			
			mList.add(model);
		}
		
		lv_jifen = (ListView) v.findViewById(R.id.lv_jifen);
		// The adapter is built after the list is filled, so it shows all three rows when first
		// attached.
		mAdapter = new JifenAdapter(getActivity(), mList);
		lv_jifen.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}


}
