/*
 * Template activity: onCreate calls the subclass hooks in a fixed order. The class is its own
 * click listener and forwards every click to onClickEvent. Progress dialogs go through AppUtil,
 * and toasts use the short duration.
 */
package com.taldero.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taldero.mobile.widget.AppUtil;

/**
 * Base of the plain screens. onCreate runs the five hooks in order: setContentLayout,
 * dealLogicBeforeInitView, initView, dealLogicAfterInitView; clicks on views given {@code this}
 * as listener go to onClickEvent.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate. The later hooks can count on the content view being set only
		// because setContentLayout comes first.
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	/** Sets the window features and the content view. */
	public abstract void setContentLayout();

	/** Prepares data before the views are set up. */
	public abstract void dealLogicBeforeInitView();

	/**
	 * Runs after dealLogicBeforeInitView and before dealLogicAfterInitView.
	 */
	public abstract void initView();

	/** Starts the work that needs the views. */
	public abstract void dealLogicAfterInitView();

	/**
	 * Receives every click for which this activity was set as the listener, by way of onClick.
	 */
	public abstract void onClickEvent(View view);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	public void showProgressDialog() {
		AppUtil.showProgressDialog(this);
	}

	public void dismissProgressDialog() {
		AppUtil.dismissProgressDialog();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** Height of the screen in pixels. */
	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
