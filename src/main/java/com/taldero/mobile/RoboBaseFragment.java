/*
 * Gives RoboGuice-injected fragments the same progress dialog helpers as the activities, passing
 * both calls on to AppUtil.
 */
package com.taldero.mobile;

import android.content.Context;

import com.taldero.mobile.widget.AppUtil;

import roboguice.fragment.RoboFragment;

/**
 * Base of the fragments whose fields RoboGuice injects in onCreate; the host activity must be a
 * RoboGuice context. The generated subclasses post the dialog calls to the main thread.
 */
public class RoboBaseFragment extends RoboFragment {

	public void showProgressDialog(Context context) {
		AppUtil.showProgressDialog(context);
	}

	public void dismissProgressDialog() {
		AppUtil.dismissProgressDialog();
	}
}
