package com.wc.vantran;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

/**
 * Web page screen: loads the URL in the "url" extra, or the app's own page when none is given.
 */
public class Webview extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		webview = (WebView) findViewById(R.id.webview);
		fanh.setOnClickListener(this);
		// Links open inside this WebView rather than in a browser.
		webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = getString(R.string.webview_url);
		}
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;

		default:
			break;
		}
	}
}
