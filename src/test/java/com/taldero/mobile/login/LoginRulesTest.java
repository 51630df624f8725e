/*
 * Covers the login rules: the region list, the codes in the login replies and the forced logout.
 * The region list is read from the local city table while the cache time in SharedPrefHelper is
 * today, and is fetched from the server once that time is a day old. A search whose answer arrives
 * after the field is cleared must leave the list empty. Login succeeds only on the success code,
 * and an error code of -2 clears the stored user, stops the download service and opens
 * NewLoginActivity_. The two small helpers build conditions that waitUntil polls.
 */
package com.taldero.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.DateUtil;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.LoginActivity_;
import com.taldero.mobile.login.activity.LoginConfirmActivity_;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.login.activity.SearchActivity_;
import com.taldero.mobile.login.activity.SelectCityActivity;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.test.AppTest;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules of jobs 5-8: the one-day region cache, the login reply's codes, the forced logout. */
public class LoginRulesTest extends AppTest {

	/**
	 * Each call re-reads the TextView, so the check sees text set by a reply that arrives later.
	 */
	private static Callable<Boolean> shows(final android.app.Activity activity, final int id, final String text) {
		return () -> text.equals(((TextView) activity.findViewById(id)).getText().toString());
	}

	/**
	 * Compares against the latest toast only, so an earlier toast with the same text does not
	 * count.
	 */
	private static Callable<Boolean> toast(final String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRegionListIsTakenFromTheLocalTableForADayThenFromTheServer() throws Exception {
		// One row is seeded into the local table so that a count of 1 can only come from the
		// table, since the server reply gives 5.
		AreaEntity kept = new AreaEntity();
		kept.setId(1);
		kept.setName("上海");
		roboguice.RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ICityDao.class)
				.insertAll(Collections.singletonList(kept));
		// A cache time of today means the screen must not ask the server.
		SharedPrefHelper.getInstance().setCityExpiresTime(DateUtil.getCurrentTime());
		SelectCityActivity_ today = start(SelectCityActivity_.class, new Intent());
		waitUntil(shows(today, R.id.tv_city_num, "选择你的城市，示例学院已开通地区1个"));

		// 86400000 ms is one day, so the stored time becomes yesterday's date and the cache counts
		// as expired.
		SharedPrefHelper.getInstance().setCityExpiresTime(DateUtil.getTime(System.currentTimeMillis() - 86400000L, DateUtil.DATE_FORMAT_DATE));
		SelectCityActivity_ nextDay = start(SelectCityActivity_.class, new Intent());
		waitUntil(shows(nextDay, R.id.tv_city_num, "选择你的城市，示例学院已开通地区5个"));
		// Taking the list from the server also stamps the cache time with the current time.
		assertEquals(DateUtil.getCurrentTime(), SharedPrefHelper.getInstance().getCityExpiresTime());
	}

	/** The side bar's letter overlay leaves the window with the region screen. */
	@Test
	public void theLetterOverlayGoesWithTheRegionScreen() throws Exception {
		ActivityController<SelectCityActivity_> select = Robolectric.buildActivity(SelectCityActivity_.class).setup();
		waitUntil(shows(select.get(), R.id.tv_city_num, "选择你的城市，示例学院已开通地区5个"));
		// The field is looked up on SelectCityActivity, because the generated subclass does not
		// declare it, and it is private, so access must be forced.
		Field overlay = SelectCityActivity.class.getDeclaredField("mDialogText");
		overlay.setAccessible(true);
		View letter = (View) overlay.get(select.get());
		// A non-null window token shows that the letter overlay is attached to a window while the
		// screen is alive.
		assertTrue(letter.getWindowToken() != null);
		select.pause().stop().destroy();
		// The main looper is drained so that any removal posted during destroy has run before the
		// check.
		ShadowLooper.idleMainLooper();
		assertEquals(null, letter.getWindowToken());
	}

	/** A search answered after the field was cleared leaves the list empty. */
	@Test
	public void aSearchAnsweredAfterTheFieldIsClearedIsDropped() throws Exception {
		SearchActivity_ search = start(SearchActivity_.class, new Intent());
		type(search, R.id.et_search, "浙");
		// Clearing the field right after typing means the request for the typed text is still
		// pending.
		type(search, R.id.et_search, "");
		AtomicBoolean answered = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so when this marker runs the earlier
		// request has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true)); // runs after the search's request
		waitUntil(answered::get);
		// The main looper is drained so that the request's result, delivered on the main thread,
		// is handled before the list is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ListView) search.findViewById(R.id.lv_city)).getAdapter().getCount());
	}

	@Test
	public void theAccountFormLogsInOnlyOnCodeOne() throws Exception {
		// The screen gets region 110 and login type 1 from these extras.
		final LoginActivity_ login = start(LoginActivity_.class, new Intent().putExtra("areaId", 110L).putExtra("login_type", 1));
		type(login, R.id.et_accout, "nobody");
		click(login, R.id.btn_login);
		waitUntil(toast("帐号不存在"));
		type(login, R.id.et_accout, "alice");
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		waitUntil(toast("账号密码不匹配"));
		// After a failed login the form stays open and no login is stored.
		assertFalse(login.isFinishing());
		assertFalse(SharedPrefHelper.getInstance().isLogin());

		type(login, R.id.et_password, "pw1");
		click(login, R.id.btn_login);
		// Only the correct password makes the screen finish, and only then are the login flag and
		// a non-empty token stored.
		waitUntil(() -> login.isFinishing());
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		assertFalse(SharedPrefHelper.getInstance().getMobileToken().isEmpty());
	}

	@Test
	public void loginByAccountFollowsTheCodesOfLoginPreAndLogin() throws Exception {
		// This flow has two steps: the username is checked first, and the password is asked for on
		// LoginConfirmActivity_.
		NewLoginActivity_ account = start(NewLoginActivity_.class, new Intent());
		type(account, R.id.et_username, "nobody");
		click(account, R.id.btn_next);
		waitUntil(toast("帐号不存在"));

		type(account, R.id.et_username, "alice");
		click(account, R.id.btn_next);
		// peek leaves the started intent in place, so next(account) can still take it.
		waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
		LoginConfirmActivity_ confirm = next(account);
		type(confirm, R.id.et_password, "wrong");
		click(confirm, R.id.btn_login);
		waitUntil(toast("账号密码不匹配"));
		assertFalse(confirm.isFinishing());
		assertFalse(SharedPrefHelper.getInstance().isLogin());

		// carol's region logs in by the ID card alone: code 1, no password asked
		logIn("440103199203033333", null);
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		// A login by ID card also stores the region name taken from the reply.
		assertEquals("广东继续教育", SharedPrefHelper.getInstance().getCityName());
	}

	@Test
	public void errcodeMinusTwoLogsTheUserOut() throws Exception {
		logIn("alice", "pw1");
		// Replacing the token after login makes the server's next request on the main screen fail
		// with code -2.
		SharedPrefHelper.getInstance().setMobileToken("expired");
		MainActivity_ main = start(MainActivity_.class, new Intent());
		Application app = main.getApplication();
		waitUntil(() -> !SharedPrefHelper.getInstance().isLogin());
		assertNull(new UserDaoImpl(app).query());
		// The change-login flag is set as part of the forced logout.
		assertTrue(SharedPrefHelper.getInstance().isChangeLogin());
		Intent service = shadowOf(app).getNextStoppedService();
		assertEquals(CourseDownloadService.class.getName(), service.getComponent().getClassName());
		Intent login = shadowOf(app).getNextStartedActivity();
		// Other activities may have been started before the login screen, so started intents are
		// skipped until NewLoginActivity_ is found.
		while (login != null && !NewLoginActivity_.class.getName().equals(login.getComponent().getClassName())) {
			login = shadowOf(app).getNextStartedActivity();
		}
		assertTrue(login != null);
	}
}
