/*
 * Side menu fragment. After the layout is bound, afterView makes this fragment the click listener
 * of the login button and each menu row, and onClick dispatches on the view id. The course,
 * offline download, synchronized study and message rows open their screens only when
 * SharedPrefHelper reports a login; otherwise goToLogin runs. Settings, help and share work in
 * either state. onAttach captures the host activity as the toggle callback for the ll_main row,
 * and onResume refreshes the login button and labels from the login flag and the stored user
 * record.
 */
package com.taldero.mobile.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.main.activity.MainActivity;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.taldero.mobile.message.activity.MessageActivity_;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseListActivity_;
import com.taldero.mobile.setting.activity.SettingActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.google.inject.Inject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_menu)
public class MenuFragment extends RoboBaseFragment implements View.OnClickListener,
		MainActivity.OnShowMenuListener {
	  @ViewById(R.id.ll_main)
	  protected LinearLayout ll_main;
	  @ViewById(R.id.btn_login)
	  protected Button btn_login;
	  @ViewById(R.id.tv_home)
	  protected TextView tv_home;
	  @ViewById(R.id.tv_stip)
	  protected TextView tv_stip;
	  @ViewById(R.id.ll_mylesson)
	  protected LinearLayout ll_mylesson;
	  @ViewById(R.id.ll_download)
	  protected LinearLayout ll_download;
	  @ViewById(R.id.ll_synchronized)
	  protected LinearLayout ll_synchronized;
	  @ViewById(R.id.ll_message)
	  protected LinearLayout ll_message;
	  @ViewById(R.id.ll_setting)
	  protected LinearLayout ll_setting;
	  @ViewById(R.id.ll_help)
	  protected LinearLayout ll_help;
	  @ViewById(R.id.ll_share)
	  protected LinearLayout ll_share;

	  /**
	   * Host activity cast in onAttach. Clicks on ll_main call onClickToggle on it, so it must be
	   * set before any click arrives.
	   */
	  private HomeFragment.onLeftButtonClick mCallback;
	
	  @AfterViews
	  protected void afterView(){
		  btn_login.setOnClickListener(this);
		  ll_main.setOnClickListener(this);
		  ll_mylesson.setOnClickListener(this);
		  ll_download.setOnClickListener(this);
		  ll_synchronized.setOnClickListener(this);
		  ll_message.setOnClickListener(this);
		  ll_setting.setOnClickListener(this);
		  ll_help.setOnClickListener(this);
		  ll_share.setOnClickListener(this);
	  }

	@Override
	public void onClick(View v) {
		// Read on every click rather than cached, so a login finished on another screen takes
		// effect on the next tap.
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		switch (v.getId()) {
		case R.id.btn_login://登录
			// A logged-in user's tap does nothing here. In that state onResume has replaced the
			// button text with the user's name.
			if(!isLogin){
				goToLogin();
			}
			break;

		case R.id.ll_main://个人中心
			// No login check: this row toggles the menu through the host activity in both states.
			mCallback.onClickToggle();
			break;
		case R.id.ll_mylesson://我的课程
			if(isLogin){
				startActivity(new Intent(getActivity(), MyCourseActivity_.class));
			}else{
				goToLogin();
			}
			break;
		case R.id.ll_download://离线下载
			if(isLogin){
				startActivity(new Intent(getActivity(), OfflineCourseListActivity_.class));
			}else{
				goToLogin();
			}
			break;
		case R.id.ll_synchronized://同步学习
			if(isLogin){
				startActivity(new Intent(getActivity(), SynActivity_.class));
			}else{
				goToLogin();
			}
			break;
		case R.id.ll_message://消息中心
			if(isLogin){
				startActivity(new Intent(getActivity(), MessageActivity_.class));
			}else{
				goToLogin();
			}
			break;
		case R.id.ll_setting://设置
			// Settings opens without a login check.
			startActivity(new Intent(getActivity(), SettingActivity_.class));
			break;
		case R.id.ll_help://帮助
			// Help opens a web page in WebDetailActivity_, passing the page address, a screen
			// title and a help flag set to true as extras.
			Intent intent = new Intent(getActivity(), WebDetailActivity_.class);
			intent.putExtra("url", "http://study.example/mobile/cms/help");
			intent.putExtra("title", "帮助");
			intent.putExtra("help", true);
			startActivity(intent);
			break;
		case R.id.ll_share://分享
			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		    // Two platforms are removed from the share panel's list before the panel opens, so
		    // they are not offered.
		    mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN); 
		    mController.setShareContent("示例继续教育APP分享");
			mController.openShare(getActivity(), false);
			break;
		}

	}

	private void goToLogin() {
		// Records LOGIN_DEFAULT as the login origin before the login path starts at
		// SelectCityActivity_.
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_DEFAULT);
		startActivity(new Intent(getActivity(),SelectCityActivity_.class));
	}

	@Override
	public void onShowMenu() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host activity does not implement onLeftButtonClick, rather
		// than at the first toggle click.
		try {
			mCallback = (HomeFragment.onLeftButtonClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Injected user store. onResume reads the record shown on the login button from it.
	 */
	@Inject
	private IUserInfoDao iUserInfoDao;
	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		// Queried even when logged out, in which case the result is ignored.
		UserInfoEntity userInfoEntity = iUserInfoDao.query();
		if(isLogin){
			// If the login flag is set but no record is stored, the button keeps its previous text
			// and style, and only the home label changes.
			if (userInfoEntity!=null) {
				btn_login.setText(userInfoEntity.getRealName());
				btn_login.setTextColor(Color.BLACK);
				btn_login.setBackgroundResource(R.drawable.transparent);
				tv_stip.setText(userInfoEntity.getSignInTip());
			}
			tv_home.setText("个人中心");
		} else {
			// Logged out: restores the login prompt, its white text and selector background, and
			// clears the sign-in tip, undoing what the logged-in branch set.
			btn_login.setText("登录");
			btn_login.setTextColor(Color.WHITE);
			btn_login.setBackgroundResource(R.drawable.btn_login_selector);
			tv_home.setText("首页");
			tv_stip.setText("");
		}
	}



}
