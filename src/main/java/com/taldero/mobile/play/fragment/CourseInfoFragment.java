/*
 * Shows a course introduction in a WebView. onComplete stores the value it is given, and onResume
 * picks what to render: a placeholder when it is empty, a network load when it starts with "http"
 * and the network is up, or the text itself as inline HTML otherwise. initWebView runs once views
 * are bound and drives the progress bar from page-load progress. Content is rendered only in
 * onResume, so a value delivered after resume shows at the next resume.
 */
package com.taldero.mobile.play.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;
import com.taldero.mobile.play.OnCompleteListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 课程详情
 *
 */
@EFragment(R.layout.course_info_fragment)
public class CourseInfoFragment extends Fragment implements OnCompleteListener{
	private static final String encoding = "utf-8";
	private static final String mimeType = "text/html";

	@ViewById
	protected WebView webView;
	@ViewById
	protected ProgressBar pb_progress;
	private String urlString;
	
	@AfterViews
	void initWebView(){
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar hides; any lower value shows it again if hidden, so each new load
				// makes it visible.
				if (newProgress == 100) {
					pb_progress.setVisibility(View.GONE);
				} else {
					if (pb_progress.getVisibility() == View.GONE) {
						pb_progress.setVisibility(View.VISIBLE);
					}
					pb_progress.setProgress(newProgress);
				}
			}
		});
		
	}

	@Override
	public void onComplete(Object introduction) {
		// A non-String argument throws ClassCastException here; null is allowed and renders the
		// placeholder.
		urlString=(String) introduction;
	}

	@Override
	public void onResume() {
		super.onResume();
		// webView is null until views are bound, and then nothing is loaded.
		if(webView!=null){
			if(StringUtil.isEmpty(urlString)){
				webView.loadDataWithBaseURL("", "暂无课程简介", mimeType, encoding, "");
			}else if(urlString.startsWith("http")){
				if(NetworkUtil.isNetworkAvailable(getActivity())){
					webView.loadUrl(urlString);
				}else{
					webView.loadDataWithBaseURL("", "网络不可用 请检查网络连接", mimeType, encoding, "");
				}
			}else{
				webView.loadDataWithBaseURL("", urlString, mimeType, encoding, "");
			}
		}
	}
}
