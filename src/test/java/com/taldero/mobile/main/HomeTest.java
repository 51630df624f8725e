/*
 * Checks the guest home screen and the web pages opened from it and from the menu. home() starts
 * MainActivity_ and waits until the fourth lesson name is filled in, which marks the server
 * content as loaded. text and tap are shared with MainScreenTest: tap clicks a view and returns
 * the intent that was started, failing if there is none. setOnline switches the connectivity the
 * app sees between a connected Wi-Fi network and none. The offline test deletes any stored home
 * first, because stored content can outlive a test.
 */
package com.taldero.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.LocationClient;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.activity.FreeCourseActivity2_;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
import com.taldero.mobile.help.activity.HelpActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.taldero.mobile.teacher.activity.DongAoTeacherActivity_;
import com.taldero.test.AppTest;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import roboguice.RoboGuice;

/** Jobs 3 and 4: the guest home and the web pages it and the menu open. */
public class HomeTest extends AppTest {

	static MainActivity_ home() throws Exception {
		final MainActivity_ main = start(MainActivity_.class, new Intent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The fourth lesson slot is waited on, so the lesson slots checked by callers are
				// filled by the time it returns.
				return text(main, R.id.tv_lesson04_name).length() > 0;
			}
		});
		return main;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent tap(Activity activity, int id) {
		click(activity, id);
		// The intent is consumed here, so a later call to getNextStartedActivity sees only what
		// comes after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void guestHomeShowsTheServersContentAndTheCityAndItsTapsOpenTheirScreens() throws Exception {
		final MainActivity_ main = home();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The location arrives apart from the home content, so it is waited for on its
				// own.
				return text(main, R.id.tv_location).length() > 0;
			}
		});
		assertEquals("出纳实务", text(main, R.id.tv_lesson01_name));
		assertEquals("0:10:00", text(main, R.id.tv_lesson01_playTime));
		assertEquals("北京市", text(main, R.id.tv_location));
		final ViewPager banners = (ViewPager) main.findViewById(R.id.viewpage_teacher);
		assertEquals(2, banners.getAdapter().getCount());
		waitUntil(new Callable<Boolean>() { // the banners turn by themselves
			public Boolean call() {
				return banners.getCurrentItem() == 1;
			}
		});

		// Only the image inside the first banner page takes the click.
		banners.getChildAt(0).findViewById(R.id.networkimageview).performClick();
		assertEquals(DongAoTeacherActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Intent page = tap(main, R.id.ll_laws);
		assertEquals(WebDetailActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("http://study.example/mobile/cms/laws", page.getStringExtra("url"));
		assertEquals("法规速递", page.getStringExtra("title"));
		Intent course = tap(main, R.id.networkimageview_lesson01);
		assertEquals(FreeCourseDetailActivity_.class.getName(), course.getComponent().getClassName());
		assertEquals("f1", course.getStringExtra("courseId"));
		assertEquals("出纳实务", course.getStringExtra("courseName"));
		assertTrue(course.getBooleanExtra("is_free_course", false));
		assertEquals(FreeCourseActivity2_.class.getName(),
				tap(main, R.id.networkimageview_more).getComponent().getClassName());
	}

	/** A home made again (rotation) shows the city, and the one gone no longer listens for it. */
	@Test
	public void aHomeMadeAgainShowsTheCityAndTheGoneOneNoLongerListens() throws Exception {
		// recreate destroys this instance and builds a new one, as a rotation does.
		ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class, new Intent()).setup();
		screen.recreate();
		final MainActivity_ main = screen.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_location).equals("北京市");
			}
		});
		// The client's private listeners list is read by reflection: one listener left means only
		// the new home is registered.
		Field listeners = LocationClient.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertEquals(1, ((List<?>) listeners.get(App_.getInstance().getLocationClient())).size());
	}

	@Test
	public void aSingleBannerShowsItsImage() throws Exception {
		// Before the home starts, the reset request switches the server's banner reply to the
		// one-banner.json resource, and the response must be 200.
		HttpURLConnection one = (HttpURLConnection) new URL("http://api.example/reset?data="
				+ getClass().getResource("one-banner.json").getPath()).openConnection();
		assertEquals(200, one.getResponseCode());
		final ViewPager banners = (ViewPager) start(MainActivity_.class, new Intent()).findViewById(R.id.viewpage_teacher);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View page = banners.getChildAt(0);
				// A single banner must still be bound to its image URL.
				return page != null && "http://study.example/img/banner1.png"
						.equals(((NetworkImageView) page.findViewById(R.id.networkimageview)).getImageURL());
			}
		});
	}

	@Test
	public void offlineTheHomeShowsTheLastStoredContentOrElseTellsThereIsNoNetwork() throws Exception {
		// ORMLite's helper outlives a test, so an earlier test's stored home may still be there.
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IDBDefaultHomeDao.class).delete();
		setOnline(false);
		MainActivity_ nothingStored = start(MainActivity_.class, new Intent());
		// With no network and no stored home, a dialog holding tv_yes is shown and the lessons
		// stay empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_yes) != null;
			}
		});
		assertEquals("", text(nothingStored, R.id.tv_lesson01_name));

		setOnline(true);
		// Loading the home once while online stores its content for the offline start below.
		home();
		setOnline(false);
		// Offline, the home is filled from the stored copy, so home() still finds the fourth
		// lesson name.
		MainActivity_ stored = home();
		assertEquals("出纳实务", text(stored, R.id.tv_lesson01_name));
		click(stored, R.id.ll_advanced);
		assertEquals("http://study.example/mobile/cms/advanced",
				shadowOf(stored).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aWebPageLoadsItsUrlUnderItsTitleAndHelpLeadsOnToTheHelpScreen() throws Exception {
		MainActivity_ main = home();
		// The menu is opened first, because the help entry is inside it.
		click(main, R.id.ll_left);
		click(main, R.id.ll_help);
		WebDetailActivity_ web = next(main);
		assertEquals("帮助", text(web, R.id.tv_title));
		// The page is loaded with the URL that was passed in and is shown under its title.
		assertEquals("http://study.example/mobile/cms/help",
				shadowOf((WebView) web.findViewById(R.id.wv_detail)).getLastLoadedUrl());
		ViewGroup titleBar = (ViewGroup) web.findViewById(R.id.tv_title).getParent();
		// The action that leads to help is the last child of the title's parent bar.
		titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
		assertEquals(HelpActivity_.class.getName(),
				shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
