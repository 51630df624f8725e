// Stand-in for Umeng share's service (no registry serves it): accepts the calls and opens no share panel.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
