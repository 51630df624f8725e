/*
 * Walks through the region and login flows from the main screen. A region is chosen by jumping
 * with the side bar's letters or by searching. The account login stores the token, and the user
 * centre then shows the name and study status. Logging out from settings clears the user, stops
 * CourseDownloadService and goes back to NewLoginActivity_. The helper list waits for the region
 * list's adapter to reach a given count, and userCentreOf builds a condition that waits for the
 * user centre to show a name.
 */
package com.taldero.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.LoginActivity_;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.login.activity.SearchActivity_;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.login.view.CustomerSideBar;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.setting.activity.SettingActivity_;
import com.taldero.test.AppTest;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 5-8: choose a region, search a region and log in, log in by account, log out. */
public class LoginTest extends AppTest {

	private static ListView list(final Activity activity, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.lv_city);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is set only after the list arrives, so it is null-checked before its
				// count is read.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** The user centre of the main screen shows the user's name. */
	private static Callable<Boolean> userCentreOf(final ActivityController<MainActivity_> main, final String name) {
		return () -> {
			// The user centre's view may not be inflated yet, so a missing TextView counts as not
			// yet shown.
			TextView tv = (TextView) main.get().findViewById(R.id.tv_name);
			return tv != null && name.equals(tv.getText().toString());
		};
	}

	@Test
	public void chooseARegionFromTheListJumpingByLetter() throws Exception {
		ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
		click(main.get(), R.id.ll_select_city);
		SelectCityActivity_ select = next(main.get());
		ListView cities = list(select, 5);
		assertEquals("选择你的城市，示例学院已开通地区5个", ((TextView) select.findViewById(R.id.tv_city_num)).getText().toString());
		// the side bar's rows are '#', 'A'..'Z': a touch on row 'Z' (26) jumps to 浙江
		CustomerSideBar bar = (CustomerSideBar) select.findViewById(R.id.sideBar);
		// A fixed row height of 10 px makes the touch position predictable: row n covers y = 10n
		// to 10n + 9.
		bar.setItemHeight(10);
		long now = SystemClock.uptimeMillis();
		// y = 26 × 10 + 5 = 265 falls in the middle of row 26.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 26 * 10 + 5, 0));
		assertEquals(1, cities.getSelectedItemPosition());
		shadowOf(cities).performItemClick(1);
		Intent login = shadowOf(select).getNextStartedActivity();
		assertEquals(NewLoginActivity_.class.getName(), login.getComponent().getClassName());
		// Choosing the region passes its id (330) to the login screen and stores its name as the
		// city name.
		assertEquals(330L, login.getLongExtra("areaId", -1));
		assertEquals("浙江继续教育", SharedPrefHelper.getInstance().getCityName());
	}

	@Test
	public void searchARegionAndLogInShowsTheUserCentre() throws Exception {
		ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
		click(main.get(), R.id.ll_select_city);
		SelectCityActivity_ select = next(main.get());
		click(select, R.id.ll_search);
		// Work posted with a delay of up to two seconds is run before the search screen is taken.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		SearchActivity_ search = next(select);
		type(search, R.id.et_search, "浙");
		shadowOf(list(search, 1)).performItemClick(0);
		final LoginActivity_ login = next(search);
		assertEquals("浙江继续教育", ((TextView) login.findViewById(R.id.tv_login_title)).getText().toString());
		type(login, R.id.et_accout, "330102198805052222");
		type(login, R.id.et_password, "李明");
		click(login, R.id.btn_login);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// A successful login returns RESULT_OK to the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Pausing and resuming the main screen makes it react to the new login on resume.
		main.pause().resume();
		waitUntil(userCentreOf(main, "李明"));
	}

	@Test
	public void logInByAccountStoresTheTokenAndOpensTheUserCentre() throws Exception {
		logIn("alice", "pw1");
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		assertFalse(SharedPrefHelper.getInstance().getMobileToken().isEmpty());
		ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
		waitUntil(userCentreOf(main, "张丽"));
		// the study status comes from the server only for the stored token
		final TextView days = (TextView) main.get().findViewById(R.id.tv_closeCourseDays);
		waitUntil(() -> "30天".equals(days.getText().toString()));
		assertTrue(SharedPrefHelper.getInstance().isLogin());
	}

	@Test
	public void logOutFromSettings() throws Exception {
		logIn("alice", "pw1");
		SettingActivity_ settings = start(SettingActivity_.class, new Intent());
		click(settings, R.id.btn_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained so that the work started by the confirmation runs before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertFalse(SharedPrefHelper.getInstance().isLogin());
		assertEquals(null, new UserDaoImpl(settings).query());
		assertEquals(CourseDownloadService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		assertEquals(NewLoginActivity_.class, next(settings).getClass());
		assertTrue(settings.isFinishing());
	}
}
