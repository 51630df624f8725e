// Stand-in for the Tencent MID SDK's device-id service (no registry serves the SDK):
// hands out a locally generated id (32 hex digits) through the callback; no server is asked.
package com.tencent.mid.api;

import android.content.Context;

import java.util.UUID;

public class MidService {

	public static boolean isMidValid(String mid) {
		return mid != null && mid.matches("[0-9a-f]{32}");
	}

	public static void requestMid(Context context, MidCallback callback) {
		if (context == null) {
			callback.onFail(-1, "context is null");
			return;
		}
		callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
	}
}
