// Stand-in for the Tencent MID SDK's callback (no registry serves the SDK): receives the id from MidService.
package com.tencent.mid.api;

public interface MidCallback {

	void onSuccess(Object data);

	void onFail(int errCode, String msg);
}
