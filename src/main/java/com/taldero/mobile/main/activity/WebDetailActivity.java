/*
 * Shows a web page named in the starting intent under the intent's title. When the intent asks for
 * help, it also adds a tappable view beside the title that opens the help screen. initWebView runs
 * once the injected views are bound, reads the extras, then sets up and loads the web view; the
 * back bar only finishes the activity.
 */
package com.taldero.mobile.main.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.help.activity.HelpActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page of the "url" extra under the "title" extra. Opened as help ("help" extra true),
 * the title bar also leads to the help screen with the questions and the guide.
 */
@EActivity(R.layout.activity_web_detail)
public class WebDetailActivity extends BaseFragmentActivity {

	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.wv_detail)
	protected WebView wv_detail;

	@AfterViews
	void initWebView() {
		String url = getIntent().getStringExtra("url");
		tv_title.setText(getIntent().getStringExtra("title"));
		// JavaScript is turned on for every page loaded here, not only for help pages.
		wv_detail.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		wv_detail.setWebViewClient(new WebViewClient());
		// With no "url" extra the web view stays blank, but the title is still set.
		if (url != null) {
			wv_detail.loadUrl(url);
		}
		if (getIntent().getBooleanExtra("help", false)) {
			// Inflating against the title's parent with attachToRoot false gives the view that
			// parent's layout params; the next line adds it at the end of the same row.
			View helpView = LayoutInflater.from(this).inflate(R.layout.web_detail_help,
					(ViewGroup) tv_title.getParent(), false);
			((ViewGroup) tv_title.getParent()).addView(helpView);
			helpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(WebDetailActivity.this, HelpActivity_.class));
				}
			});
		}
	}

	@Click(R.id.go_back)
	void onBackClick() {
		finish();
	}
}
