/*
 * Base for fragment screens. It keeps at most one no-network dialog at a time and tags every
 * Volley request it queues with the activity itself. onDestroy uses that tag to cancel them all
 * before the activity goes away. Progress dialogs and toasts are passed on to AppUtil and Toast.
 */
package com.taldero.mobile;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taldero.common.api.RequestManager;
import com.taldero.mobile.widget.AppUtil;

/**
 * Base of the screens that hold fragments: progress dialog, toasts, the no-network dialog and
 * Volley requests tagged with the activity, cancelled when it is destroyed.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * The only reference to the current warning dialog; it is replaced on each showNoNetDialog
	 * call and dismissed in onDestroy.
	 */
	private Dialog noNetDialog;

	public void showProgressDialog(Context context) {
		AppUtil.showProgressDialog(context);
	}

	public void dismissProgressDialog() {
		AppUtil.dismissProgressDialog();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows msg in the warning dialog. With isFinish the confirm button also closes this screen,
	 * which has nothing to show without the network.
	 */
	public void showNoNetDialog(String msg, final boolean isFinish) {
		// An older dialog still on screen is dismissed before the field is overwritten; otherwise
		// nothing would hold a reference to close it.
		if (noNetDialog != null && noNetDialog.isShowing()) {
			noNetDialog.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_warn, null);
		noNetDialog = new Dialog(this, R.style.customDialog);
		noNetDialog.setCanceledOnTouchOutside(false);
		noNetDialog.setContentView(view);
		TextView tv_warn_title = (TextView) view.findViewById(R.id.tv_warn_title);
		// A null or empty msg keeps whatever title the layout defines.
		if (msg != null && !"".equals(msg)) {
			tv_warn_title.setText(msg);
		}
		view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noNetDialog.dismiss();
				if (isFinish) {
					finish();
				}
			}
		});
		noNetDialog.show();
	}

	/** Queues request on the app's Volley queue, tagged with this activity. */
	protected void getNetworkData(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	protected void cancelRequest(Object tag) {
		RequestManager.cancelAll(tag);
	}

	@Override
	protected void onDestroy() {
		if (noNetDialog != null && noNetDialog.isShowing()) {
			noNetDialog.dismiss();
		}
		// Cancels by this activity as the tag, matching the tag getNetworkData sets, and does so
		// before super.onDestroy.
		cancelRequest(this);
		super.onDestroy();
	}
}
