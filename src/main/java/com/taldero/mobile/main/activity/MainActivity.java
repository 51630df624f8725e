/*
 * Sets up the app's main screen as a left sliding drawer around a content frame. On create it runs
 * the update check and registers with AppManager. It then registers social-share handlers for each
 * platform whose IDs are found in online config parameters, and builds the drawer and content. The
 * content frame shows a user-center fragment when logged in, and a reused home fragment otherwise;
 * onResume repeats that choice when shared prefs flag a login change. The attached menu fragment
 * becomes the listener told when the drawer opens, and the back key exits only on a second press
 * within 2000 ms.
 */
package com.taldero.mobile.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.Tips;
import com.taldero.mobile.R;
import com.taldero.mobile.main.fragment.HomeFragment;
import com.taldero.mobile.main.fragment.HomeFragment_;
import com.taldero.mobile.main.fragment.MenuFragment_;
import com.taldero.mobile.main.fragment.UserCenterFragment_;
import com.taldero.mobile.widget.UpdateManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;

@EActivity(R.layout.activity_main)
@RoboGuice
public class MainActivity extends SlidingFragmentActivity implements
		HomeFragment.onLeftButtonClick {
	/**
	 * Set in initSlidingMenu, which must run before showWhichContent because both of its branches
	 * call showContent on it.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Assigned only when a MenuFragment_ attaches; the drawer's open listener calls it without a
	 * null check.
	 */
	private OnShowMenuListener onShowMenuListener;
	private FragmentManager mFragmentManager;
	/**
	 * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
	 * press always show the hint.
	 */
	private long exitTime = 0;
	/**添加首页的fragment */
	private HomeFragment_ homeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateManager.initParams(this);
		UpdateManager.update(this);
		AppManager.getAppManager().addActivity(this);

		// Each handler is added only when its config values are non-empty; the one app id feeds
		// two handlers, the second flagged with setToCircle(true).
		String wxAppId = MobclickAgent.getConfigParams(this, "share_wx_appid");
		if (!TextUtils.isEmpty(wxAppId)) {
			UMWXHandler wxHandler = new UMWXHandler(this, wxAppId);
			wxHandler.addToSocialSDK();
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this, wxAppId);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}
		String qqAppId = MobclickAgent.getConfigParams(this, "share_qq_appid");
		String qqAppKey = MobclickAgent
				.getConfigParams(this, "share_qq_appkey");
		// Both id and key are required; if either is empty, this share target is not registered.
		if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppKey)) {
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppId,
					qqAppKey);
			qqSsoHandler.addToSocialSDK();
		}
		String qZoneAppId = MobclickAgent.getConfigParams(this,
				"share_qq_zone_appid");
		String qZoneAppKey = MobclickAgent.getConfigParams(this,
				"share_qq_zone_appkey");
		if (!TextUtils.isEmpty(qZoneAppId) && !TextUtils.isEmpty(qZoneAppKey)) {
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
					qZoneAppId, qZoneAppKey);
			qZoneSsoHandler.addToSocialSDK();
		}
		setSlidingView();
	}

	public SlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * 设置滑动抽屉的内容
	 */
	protected void setSlidingView() {
		initSlidingMenu();
		// The manager must be set before showWhichContent, which runs transactions on it.
		mFragmentManager = getSupportFragmentManager();
		showWhichContent();
		setBehindContentView(R.layout.menu_frame);
		mFragmentManager.beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment_()).commit();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof MenuFragment_) {
			// The cast throws ClassCastException unless the menu fragment implements
			// OnShowMenuListener.
			onShowMenuListener = (OnShowMenuListener) fragment;
		}
		super.onAttachFragment(fragment);
	}

	private void initSlidingMenu() {
		mSlidingMenu = getSlidingMenu();
		// 从左边滑出菜单
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// 只可从边缘滑出菜单
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu fragment is notified on every drawer open.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				onShowMenuListener.onShowMenu();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 判断登陆状态是否为切换状态，登陆信息改变时，改变fragment显示的内容
		boolean isChange = SharedPrefHelper.getInstance().isChangeLogin();
		if (isChange) {
			SharedPrefHelper.getInstance().setChangeLogin(false);
			showWhichContent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 根据登陆状态，显示个人中心或者首页面
	 */
	private void showWhichContent() {
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		// Both branches close the drawer first, so the newly chosen content is visible.
		if (isLogin) {
			mSlidingMenu.showContent();
			if (homeFragment != null) {
				mFragmentManager.beginTransaction().remove(homeFragment);
			}
			mFragmentManager
					.beginTransaction()
					.replace(R.id.content_frame, new UserCenterFragment_())
					.commit();
		} else {
			mSlidingMenu.showContent();
			if (homeFragment == null) {
				homeFragment = new HomeFragment_();
			}
			// The home fragment instance is kept and reused across switches; this branch tolerates
			// running after state has been saved, while the logged-in branch uses a plain commit.
			mFragmentManager.beginTransaction()
					.replace(R.id.content_frame, homeFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClickToggle() {
		toggle();
	}

	/**
	 * 两秒内连按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: exitTime 0, press at 10000 gives a gap above 2000, so the hint shows and
			// exitTime becomes 10000; a press at 11500 gives a gap of 1500, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Tips.tipShort(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				AppManager.getAppManager().exitApplication(this);
			}
			// Back presses are always consumed, so the base class never sees them.
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	public interface OnShowMenuListener {
		void onShowMenu();
	}

	public interface onOpenListener {
		void setHeight();
	}
}
