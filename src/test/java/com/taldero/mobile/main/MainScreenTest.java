/*
 * Checks the main screen and its sliding menu, both as a guest and when logged in, and the update
 * offer driven by the online parameters. The guest sees HomeFragment_, and every entry that needs
 * a login sends the guest to region choice. Once logged in, the user sees UserCenterFragment_ and
 * the same entries open their own screens, matched by position in LOGIN_ENTRIES. Back must be
 * pressed twice to leave the screen. shown finds the dialog that holds a view among all the
 * dialogs shown so far.
 */
package com.taldero.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.main.fragment.HomeFragment_;
import com.taldero.mobile.main.fragment.UserCenterFragment_;
import com.taldero.mobile.message.activity.MessageActivity_;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseListActivity_;
import com.taldero.mobile.setting.activity.SettingActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.test.AppTest;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the main screen with its sliding menu. */
public class MainScreenTest extends AppTest {

	/**
	 * The order here must match the screens array in the logged-in test, because the two are
	 * paired by index.
	 */
	private static final int[] LOGIN_ENTRIES = {R.id.ll_mylesson, R.id.ll_download, R.id.ll_synchronized, R.id.ll_message};

	private static boolean menuShown(MainActivity_ main) {
		// isShown is true only if the frame and all its ancestors are visible, so it reflects
		// whether the menu is open.
		return main.findViewById(R.id.menu_frame).isShown();
	}

	private static String opened(MainActivity_ main, int id) {
		click(main, id);
		// Consumes the started intent, so each call sees only the activity its own click opened.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** The last dialog shown that holds the given view. */
	private static Dialog shown(int id) {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The loop keeps the last match, so the most recently shown dialog with that view
			// wins.
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				found = dialog;
			}
		}
		assertNotNull(found);
		return found;
	}

	private static void back(MainActivity_ main) {
		// Only the key-down event is sent.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void guestMainScreenOpensAndClosesTheMenuSharesTheAppAndExitsOnBackTwice() throws Exception {
		MainActivity_ main = HomeTest.home();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment_);
		assertFalse(menuShown(main));
		click(main, R.id.ll_left);
		assertTrue(menuShown(main));
		assertEquals("登录", ((TextView) main.findViewById(R.id.btn_login)).getText().toString());
		assertEquals("首页", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
		click(main, R.id.ll_main);
		assertFalse(menuShown(main));

		// the share stand-in accepts the call and opens nothing
		click(main, R.id.ll_share);
		assertNull(shadowOf(main).getNextStartedActivity());

		back(main);
		// The first Back only shows the exit toast and keeps the screen open, and only a second
		// Back finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void loggedOutTheMenusLoginEntriesOpenTheRegionChoiceAndTheOthersTheirScreens() throws Exception {
		MainActivity_ main = HomeTest.home();
		click(main, R.id.ll_left);
		for (int id : LOGIN_ENTRIES) {
			assertEquals(SelectCityActivity_.class.getName(), opened(main, id));
		}
		// As a guest, the login button also leads to region choice, while settings opens directly.
		assertEquals(SelectCityActivity_.class.getName(), opened(main, R.id.btn_login));
		assertEquals(SettingActivity_.class.getName(), opened(main, R.id.ll_setting));
	}

	@Test
	public void loggedInTheMainScreenShowsTheUserCentreAndTheMenuTheUserAndItsScreens() throws Exception {
		logIn("alice", "pw1");
		MainActivity_ main = start(MainActivity_.class, new Intent());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UserCenterFragment_);
		click(main, R.id.ll_left);
		assertEquals("张丽", ((TextView) main.findViewById(R.id.btn_login)).getText().toString());
		assertEquals("每日学习，贵在坚持", ((TextView) main.findViewById(R.id.tv_stip)).getText().toString());
		assertEquals("个人中心", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
		Class<?>[] screens = {MyCourseActivity_.class, OfflineCourseListActivity_.class, SynActivity_.class,
				MessageActivity_.class};
		for (int i = 0; i < LOGIN_ENTRIES.length; i++) {
			assertEquals(screens[i].getName(), opened(main, LOGIN_ENTRIES[i]));
		}
	}

	@Test
	public void theUpdateCheckOffersANewerVersionFromTheOnlineParametersAndAForcedOneLeadsToItsPage() throws Exception {
		// A versionCode parameter of 2 makes the check offer an update in a dialog showing
		// tv_content.
		MobclickAgent.setConfigParams("versionCode", "2");
		MainActivity_ main = start(MainActivity_.class, new Intent());
		Dialog offer = shown(R.id.tv_content);
		assertEquals("Bug fixes", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
		// The first screen is finished, so the forced check runs on a fresh start.
		main.finish();

		// versionCode stays set from before, so this start offers the same update, now forced with
		// the tv_warn_title dialog.
		MobclickAgent.setConfigParams("forceUpdate", "true");
		MainActivity_ forced = start(MainActivity_.class, new Intent());
		Dialog force = shown(R.id.tv_warn_title);
		assertEquals("Bug fixes", ((TextView) force.findViewById(R.id.tv_warn_title)).getText().toString());
		// Accepting the forced update opens the update page with ACTION_VIEW and finishes the
		// screen.
		force.findViewById(R.id.tv_yes).performClick();
		Intent page = shadowOf(forced).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://api.example/", page.getDataString());
		assertTrue(forced.isFinishing());
	}
}
