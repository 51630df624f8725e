/*
 * Drives the settings screen. initView wires the rows and shows the logout button and its divider
 * only for a logged-in user, and dealLogicAfterInitView copies three stored flags into the
 * checkboxes before listening to them. Row clicks check for updates, open the feedback or about
 * screen, or ask to confirm logout. Checkbox changes are written back to SharedPrefHelper, and
 * when the device is off Wi-Fi the no-Wi-Fi download switch also starts or stops all downloads and
 * the download service. Logout clears the stored user and the login flags, stops the download
 * service and replaces this screen with the login screen.
 */
package com.taldero.mobile.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.Tips;
import com.taldero.core.config.BaseConfigure;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.widget.UpdateManager;
import com.google.inject.Inject;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * 设置
 */
@EActivity
@RoboGuice
public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, UmengUpdateListener {
	@ViewById(R.id.btn_logout)
	protected Button btn_logout;
	@ViewById(R.id.rl_updapte)
	protected RelativeLayout rl_updapte;
	@ViewById(R.id.rl_feedback)
	protected RelativeLayout rl_feedback;
	@ViewById(R.id.rl_about_dongao)
	protected RelativeLayout rl_about_dongao;
	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;
	@ViewById
	protected CheckBox switchbutton01;
	@ViewById
	protected CheckBox switchbutton02;
	@ViewById
	protected CheckBox switchbutton03;
	@ViewById
	protected View line;

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	@Inject
	private IUserInfoDao userInfoDao;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_main_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void initView() {
		tv_title.setText("设置");
		btn_download.setVisibility(View.GONE);
		btn_synchronous.setVisibility(View.GONE);
		go_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rl_updapte.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_about_dongao.setOnClickListener(this);
		// The login state is read only when the view is set up, so the logout button keeps this
		// visibility until the screen is built again.
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		if (isLogin) {
			line.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// The check listeners are attached only after the stored states are set, so opening this
		// screen rewrites no preference and, off Wi-Fi, starts or stops no download.
		boolean isReceiveNotify = SharedPrefHelper.getInstance().isReceiveNotify();
		if (isReceiveNotify)
			switchbutton01.setChecked(true);
		else
			switchbutton01.setChecked(false);

		boolean isAllowDownLoadNoWifi = SharedPrefHelper.getInstance().isAllowDownloadNoWifi();
		if (isAllowDownLoadNoWifi)
			switchbutton02.setChecked(true);
		else
			switchbutton02.setChecked(false);

		boolean isAutoDownLoadWifi = SharedPrefHelper.getInstance().isAutoDownloadWifi();
		if (isAutoDownLoadWifi)
			switchbutton03.setChecked(true);
		else
			switchbutton03.setChecked(false);
		switchbutton01.setOnCheckedChangeListener(this);
		switchbutton02.setOnCheckedChangeListener(this);
		switchbutton03.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.rl_updapte:
			// Without a network the update path is skipped and only a tip is shown; with a
			// network, UpdateManager decides between starting an update and showing the
			// already-latest tip.
			if(NetworkUtil.isNetworkAvailable(this)){
				UpdateManager.initParams(this);
				if(UpdateManager.isHaveUpdate(this)){
					UpdateManager.update(this);
				}else{
					Tips.tipShort(this, "已经是最新版本了");
				}
			}else{
				Tips.tipShort(this, R.string.network_is_not_available);
			}
			break;
		case R.id.rl_feedback:
			// FeedbackActivity_ and AboutUsActivity_ are the subclasses AndroidAnnotations
			// generates for @EActivity classes, so those are the names that must be started.
			startActivity(new Intent(this, FeedbackActivity_.class));
			break;
		case R.id.rl_about_dongao:
			startActivity(new Intent(this, AboutUsActivity_.class));
			break;
		case R.id.btn_logout:
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage("您确定要退出登录吗？")
				.setTitle("友情提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletes the stored user and sets login to false and changed before
						// stopping the download service. It then opens the login screen and
						// finishes this one, so going back does not return to settings.
						userInfoDao.delete();
						SharedPrefHelper.getInstance().setIsLogin(false);
						SharedPrefHelper.getInstance().setChangeLogin(true);
						SettingActivity.this.stopService(new Intent(SettingActivity.this, CourseDownloadService.class));
						Intent intent = new Intent(SettingActivity.this, NewLoginActivity_.class);
						startActivity(intent);
						SettingActivity.this.finish();
					}
				}).create();
		Window window = dialog.getWindow();
		// The dialog's window exists once create has run, so the exit animation style is set
		// between create and show.
		window.setWindowAnimations(R.style.exitStyle);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switchbutton01:
			SharedPrefHelper.getInstance().setReceiveNotify(isChecked);
			break;
		case R.id.switchbutton02:
			SharedPrefHelper.getInstance().setAllowDownloadNoWifi(isChecked);
			// On Wi-Fi only the preference is saved; downloads are touched only when the static
			// Wi-Fi flag says the device is off Wi-Fi.
			boolean isWifi = BaseConfigure.isWiFi;
			if(!isWifi){
				boolean isLogined = SharedPrefHelper.getInstance().isLogin();
				if(isChecked){
					iCourseDownloadDao.startDownloadAll();
					if(isLogined){
						startService(new Intent(this, CourseDownloadService.class)
							.putExtra("todo", "mainInit"));//任务开始
					}
				}else{
					iCourseDownloadDao.stopDownloadAll();
					if(isLogined){
						stopService(new Intent(this, CourseDownloadService.class));//任务暂停
					}
				}
			}
			break;
		case R.id.switchbutton03:
			SharedPrefHelper.getInstance().setAutoDownloadWifi(isChecked);
			break;
		}
	}

	
	
	/**
	 * The update-check callback dismisses the progress dialog for every status, and only the
	 * no-update status shows a tip; other statuses show nothing here.
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		dismissProgressDialog();
		switch(updateStatus){
		case 1: // 无可用更新
			Tips.tipShort(this, "已经是最新版本了");
			break;
		}
	}
}
