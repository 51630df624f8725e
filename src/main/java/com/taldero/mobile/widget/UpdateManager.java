/*
 * Reads update settings stored as Umeng online parameters and asks the user to update when a newer
 * version is published. initParams must run first to fill the shared static fields. update then
 * checks the network, the presence of all parameters and the version codes before picking a
 * dialog. The forced dialog can only be left by opening the update url and exiting the app, while
 * the warning dialog lets the user postpone.
 */
package com.taldero.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.taldero.common.manager.AppManager;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.common.util.SystemUtils;
import com.taldero.mobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 根据友盟在线参数提示应用更新
 */
public class UpdateManager {

	/**
	 * 线上保存的版本号
	 */
	private static final String VERSION_CODE = "versionCode";
	/**
	 * Starts as "0" so it parses before initParams runs; a remote code of 0 is then never greater
	 * than a local code of 0 or more.
	 */
	private static String versionCode = "0";
	
	/**
	 * 线上保存的更新日志
	 */
	private static final String CHANGE_LOG = "changeLog";
	private static String changeLog;

	/**
	 * 更新地址
	 */
	private static final String URL = "channelWebSite";
	private static String url;

	/**
	 * 是否强制更新
	 */
	private static final String FORCE_UPDATE = "forceUpdate";
	private static String isForceUpdate;


	/**
	 * 读取友盟在线参数
	 * @param context
	 */
	public static void initParams(Context context){
		// Each call overwrites all four fields with the raw online strings, so the version code
		// must be a plain integer for isHaveUpdate.
		versionCode = MobclickAgent.getConfigParams(context, VERSION_CODE);
		changeLog = MobclickAgent.getConfigParams(context, CHANGE_LOG);
		url = MobclickAgent.getConfigParams(context, URL);
		isForceUpdate = MobclickAgent.getConfigParams(context, FORCE_UPDATE);
		LogUtils.d("获得友盟在线参数---versionCode:"+versionCode+",log:"+changeLog+",url:"+url+",forceUpdate:"+isForceUpdate);
	}

	public static void update(Context context) {
		// A dialog appears only when online, when all four parameters are non-empty and when the
		// remote version is newer.
		if (NetworkUtil.isNetworkAvailable(context)) {//有联网
			//在线参数都不为空
			if (!StringUtil.isEmpty(versionCode)&&!StringUtil.isEmpty(changeLog)&&!StringUtil.isEmpty(url)&&!StringUtil.isEmpty(isForceUpdate)) {
				//与本地的 app 版本号比较
				if(isHaveUpdate(context)) {
					if(isForceUpdate()){
						showForceUpdateDialog(context,changeLog);
					}else {
						showWarningDialog(context, changeLog);
					}
				}
			}
		}
	}

	/**
	 * 是否有更新
	 */
	public static boolean isHaveUpdate(Context context) {
		String currentVersionCode = SystemUtils.getVersionCode(context);
		// Integer.parseInt throws NumberFormatException for a non-numeric code on either side. For
		// example, remote "12" against local "11" returns true, and equal codes return false.
		int currentCode = Integer.parseInt(currentVersionCode);
		int newCode = Integer.parseInt(versionCode);
		return newCode>currentCode;
	}


	/**
	 * 是否强制更新
	 */
	public static boolean isForceUpdate() {
		// Only "true" in any letter case, such as "TRUE", gives true; "false", "yes" or anything
		// else leads to the optional dialog.
		return (!"false".equalsIgnoreCase(isForceUpdate))&&"true".equalsIgnoreCase(isForceUpdate);
	}

	/**
	 * Kept in a static field so the click listener can dismiss it; each call replaces it.
	 */
	private static Dialog forceUpdateDialog;

	public static void showForceUpdateDialog(final Context context,String message){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_warn,null);
	   	forceUpdateDialog = new Dialog(context,R.style.customDialog);
		// Neither outside touches nor the back key close it, so the button is the only way out.
		forceUpdateDialog.setCanceledOnTouchOutside(false);
	   	forceUpdateDialog.setContentView(view);
		forceUpdateDialog.setCancelable(false);
	   	forceUpdateDialog.show();

		TextView tv_yes = (TextView)view.findViewById(R.id.tv_yes);
		tv_yes.setText("立即更新");
		TextView tv_warn_title = (TextView)view.findViewById(R.id.tv_warn_title);
		tv_warn_title.setGravity(Gravity.LEFT);
		// An empty message keeps the layout's own title text.
		if(!"".equals(message)){
			tv_warn_title.setText(message);
		}
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceUpdateDialog.dismiss();
				// Opens the url through ACTION_VIEW, then exits the app so the old version stops
				// running.
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
				AppManager.getAppManager().exitApplication(context);
			}
		});
	}

	private static Dialog warnDialog;

	public static void showWarningDialog(final Context context,String message){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_content,null);
		warnDialog = new Dialog(context,R.style.customDialog);
		// setCancelable is left at its default here, so the back key can still close this dialog.
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.setContentView(view);
		warnDialog.show();

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(message);
		tv_content.setGravity(Gravity.LEFT);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_yes.setText("立即更新");
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				warnDialog.dismiss();
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no.setText("以后再说");
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining only closes the dialog; the next update call can show it again.
				warnDialog.dismiss();
			}
		});
	}
}
