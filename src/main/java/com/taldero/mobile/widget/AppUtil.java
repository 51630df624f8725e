/*
 * Static helpers that build dialogs from custom layouts in the customDialog style, and none of
 * these dialogs closes on a touch outside it. The progress dialog lives in a static field so that
 * only the latest one can be dismissed later. Warning and confirm dialogs close through their own
 * buttons and may call back through onWarnDialogListener. isCanDownload checks the network, the
 * no-wifi preference and the space at the download path in turn, shows a dialog and returns false
 * for each case that blocks the download.
 */
package com.taldero.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.ArithUtils;
import com.taldero.common.util.FileUtil;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.config.BaseConfigure;
import com.taldero.mobile.R;

public class AppUtil {
	/**
	 * Holds only the latest progress dialog, which dismissProgressDialog closes. Each other dialog
	 * is closed by its own buttons.
	 */
	private static Dialog progressDialog;

	public static void showProgressDialog(Context ctx) {
		View loadView = LayoutInflater.from(ctx).inflate(R.layout.loading_layout,null);
		// A progress dialog that is still showing is closed before it is replaced, so two never
		// stack; one that is not showing is just overwritten.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new Dialog(ctx, R.style.customDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(loadView);
		progressDialog.show();

	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later call never
		// dismisses a stale dialog.
		progressDialog = null;
	}

	public static void showNoNetDialog(Context ctx, String msg) {
		View loadView = LayoutInflater.from(ctx).inflate(R.layout.dialog_warn,null);
		final Dialog noNetDialog = new Dialog(ctx, R.style.customDialog);
		noNetDialog.setCanceledOnTouchOutside(false);
		noNetDialog.setContentView(loadView);
		noNetDialog.show();
		TextView tv_yes = (TextView) loadView.findViewById(R.id.tv_yes);
		TextView tv_warn_title = (TextView) loadView.findViewById(R.id.tv_warn_title);
		// An empty msg keeps the title text set in the layout.
		if(!"".equals(msg)){
			tv_warn_title.setText(msg);
		}
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noNetDialog.dismiss();
			}
		});

	}



	/**
	 * Works like showNoNetDialog, but the yes button also calls the listener after dismissing, so
	 * the listener must not be null.
	 */
	public static void showNoNetDialog2(Context ctx, String msg,final onWarnDialogListener onwDialogListener) {
		View loadView = LayoutInflater.from(ctx).inflate(R.layout.dialog_warn,null);
		final Dialog noNetDialog = new Dialog(ctx, R.style.customDialog);
		noNetDialog.setCanceledOnTouchOutside(false);
		noNetDialog.setContentView(loadView);
		noNetDialog.show();
		TextView tv_yes = (TextView) loadView.findViewById(R.id.tv_yes);
		TextView tv_warn_title = (TextView) loadView.findViewById(R.id.tv_warn_title);
		if(!"".equals(msg)){
			tv_warn_title.setText(msg);
		}
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noNetDialog.dismiss();
				onwDialogListener.onYesClick();
			}
		});
	}

	public interface onWarnDialogListener {
		public void onYesClick();
	}

	/**
	 * Two-button confirm: yes dismisses and then calls the listener, while no only dismisses; msg
	 * goes into the content text, not a title.
	 */
	public static void showWarningDialog(Context ctx,String msg,final onWarnDialogListener onwDialogListener){
		View loadView = LayoutInflater.from(ctx).inflate(R.layout.dialog_content,null);
		final Dialog warnDialog = new Dialog(ctx, R.style.customDialog);
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.setContentView(loadView);
		warnDialog.show();
		TextView tv_content = (TextView) loadView.findViewById(R.id.tv_content);
		tv_content.setText(msg);
		TextView tv_yes = (TextView) loadView.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				warnDialog.dismiss();
				onwDialogListener.onYesClick();
			}
		});
		TextView tv_no = (TextView) loadView.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				warnDialog.dismiss();
			}
		});
	}

	public static boolean isCanDownload(Context context,double size){
		// With no network a dialog is shown and control falls through to the final return false.
		if(!NetworkUtil.isNetworkAvailable(context)){
			AppUtil.showNoNetDialog(context,context.getResources().getString(R.string.noNetDialogMessage));

		}else{
			// 是否可以在无wifi情况下下载
			boolean isAllowDownloadNoWifi = SharedPrefHelper.getInstance().isAllowDownloadNoWifi();
			// Blocked only when downloads without wifi are disallowed and the connection is
			// mobile.
			if (!isAllowDownloadNoWifi&&NetworkUtil.is3G(context)) {//不允许使用3G并且正在使用3G
				AppUtil.showNoNetDialog(context,context.getResources().getString(R.string.no_wifi_no_download));
				return false;
			} else {// wifi下载和3g下载
				// Both the needed size (size times MP4_DEFAULT_SIZE) and the size reported for
				// DOWNLOAD_PATH are divided by 1000000000 so they compare in G; for example, a
				// product of 2500000000 gives 2.5 against 1200000000 giving 1.2, so the dialog
				// shows both figures and false is returned.
				double downloadSize = ArithUtils.div(size * Constants.MP4_DEFAULT_SIZE, 1000000000, 3);
				double memSize = ArithUtils.div(FileUtil.getSizeByPath(BaseConfigure.DOWNLOAD_PATH), 1000000000, 3);
				// Only a strictly larger need blocks; equal sizes pass.
				if (downloadSize > memSize) {
					AppUtil.showNoNetDialog(context,"离线任务需要"+ downloadSize + "G，可用存储空间为"+memSize+"G，无法离线");
					return false;
				} else {
					return true;
				}
			}

		}
		return false;
	}
}
