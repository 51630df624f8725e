// Stand-in for Umeng share's panel settings (no registry serves it): accepts the call.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
