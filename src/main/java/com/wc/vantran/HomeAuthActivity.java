package com.wc.vantran;

import android.widget.AbsListView;
import android.widget.ListView;

import com.huishouxia.vantran.R;
import com.wc.adapter.AuthAdapterTwo;
import com.wc.auth.AuthActivity;

/**
 * Authentication items to complete before asking for credit: the same items as AuthActivity, as a
 * list. Tapping an item stores the tag id "homeauth", so the item's screen returns here, and opens
 * that item's screen.
 */
public class HomeAuthActivity extends AuthActivity {

	@Override
	protected AbsListView showList() {
		tag = "homeauth";
		setContentView(R.layout.activity_homeauth);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new AuthAdapterTwo(context, list);
		listview.setAdapter(adapter);
		return listview;
	}
}
