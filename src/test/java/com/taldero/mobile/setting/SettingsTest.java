/*
 * Drives the settings and feedback screens end to end through the AppTest helpers: tests log in
 * when they need a user, reach the settings screen through openSettings, click views, then check
 * stored preferences, the download DAO, started or stopped services, toasts, dialogs and what the
 * server received. Tests share state only through the app's singletons and the server, which
 * AppTest resets around every test. reloadOnlineParams also runs after each test, because the
 * update-check test changes online config params.
 */
package com.taldero.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.R;
import com.taldero.mobile.help.activity.GuildActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.setting.activity.AboutUsActivity_;
import com.taldero.mobile.setting.activity.FeedbackActivity_;
import com.taldero.mobile.setting.activity.SettingActivity_;
import com.taldero.test.AppTest;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** Jobs 22 (settings) and 23 (feedback), and the rules they rest on. */
public class SettingsTest extends AppTest {

	/**
	 * Runs after every test, because the update check sets versionCode and forceUpdate through
	 * setConfigParams and a later test must not inherit them.
	 */
	@After
	public void reloadOnlineParams() {
		MobclickAgent.updateOnlineConfig(null);
	}

	/** From the launcher past the guide to the main screen, then the menu's 设置. */
	private static SettingActivity_ openSettings() throws Exception {
		// With the first-in flag cleared, the launcher path goes past the guide, so the next call
		// below starts the main screen.
		SharedPrefHelper.getInstance().setFirstIn(false);
		MainActivity_ main = next(start(GuildActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
		// The loop body is empty. Each call removes one started service, so the queue is empty
		// before settings open, and later getNextStartedService checks see only what the settings
		// screen starts.
		while (shadowOf(main).getNextStartedService() != null) { // the main screen's own (user centre's mainInit)
		}
		click(main, R.id.ll_setting);
		// Starts the activity the menu click asked for; the caller's type decides the unchecked
		// cast in next.
		return next(main);
	}

	/**
	 * Needs a logged-in user, a stored download for cw11 under u1 and an active mobile connection
	 * before the settings screen opens.
	 */
	@Test
	public void switchesStoreTheirSettingsAndOffWifiPauseAndStartAllDownloads() throws Exception {
		logIn("alice", "pw1");
		// Taken from the app's RoboGuice injector, so the test reads the same store that the
		// settings screen changes.
		ICourseDownloadDao downloads = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(ICourseDownloadDao.class);
		CourseWareEntity cw = new CourseWareEntity();
		cw.setId("cw11");
		cw.setCurriculumId("c1");
		cw.setYear(2015);
		// Stored under user u1 and year 2015; the assertions below find it again by "cw11" and
		// "u1".
		downloads.saveCourseDownload(cw, "u1", "2015");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected TYPE_MOBILE one, so the no-wifi download switch has
		// a non-wifi connection to act on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast goes out and the main looper is idled, so receivers for the connectivity
		// change run before the settings screen opens.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		SettingActivity_ settings = openSettings();
		click(settings, R.id.switchbutton01);
		assertFalse(SharedPrefHelper.getInstance().isReceiveNotify());
		click(settings, R.id.switchbutton03);
		assertFalse(SharedPrefHelper.getInstance().isAutoDownloadWifi());

		click(settings, R.id.switchbutton02);
		assertTrue(SharedPrefHelper.getInstance().isAllowDownloadNoWifi());
		assertEquals(0, downloads.findByCourseWareId("cw11", "u1").getStatus());
		Intent service = shadowOf(settings).getNextStartedService();
		assertEquals(CourseDownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("mainInit", service.getStringExtra("todo"));
		click(settings, R.id.switchbutton02);
		assertFalse(SharedPrefHelper.getInstance().isAllowDownloadNoWifi());
		assertEquals(4, downloads.findByCourseWareId("cw11", "u1").getStatus());
		assertEquals(CourseDownloadService.class.getName(),
				shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		// stored on, the switch is shown on when the screen opens again, and the paused download stays paused
		SharedPrefHelper.getInstance().setAllowDownloadNoWifi(true);
		settings = openSettings();
		assertTrue(((CheckBox) settings.findViewById(R.id.switchbutton02)).isChecked());
		assertEquals(4, downloads.findByCourseWareId("cw11", "u1").getStatus());
		// Returns null only because openSettings drained the main screen's starts; it shows that
		// restoring the stored switch started nothing.
		assertNull(shadowOf(settings).getNextStartedService());

		click(settings, R.id.rl_about_dongao);
		assertEquals(AboutUsActivity_.class, next(settings).getClass());
	}

	/** The online versionCode against the app's own (1): same is the newest, higher offers the update. */
	@Test
	public void updateCheckComparesTheOnlineVersionCodeWithTheAppsOwn() throws Exception {
		SettingActivity_ settings = openSettings();
		// No online versionCode has been set in this test yet, so the check only toasts that the
		// app is current.
		click(settings, R.id.rl_updapte);
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

		// A versionCode of 2 is above the app's 1, so the click must show an offer dialog whose
		// tv_content reads "Bug fixes".
		MobclickAgent.setConfigParams("versionCode", "2");
		click(settings, R.id.rl_updapte);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("Bug fixes", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
		// tv_no must dismiss the offer.
		offer.findViewById(R.id.tv_no).performClick();
		assertFalse(offer.isShowing());

		// With forceUpdate also true, the click must build a new dialog rather than reuse the
		// dismissed one, and the same text moves to tv_warn_title.
		MobclickAgent.setConfigParams("forceUpdate", "true");
		click(settings, R.id.rl_updapte);
		Dialog force = ShadowDialog.getLatestDialog();
		assertTrue(force != offer && force.isShowing());
		assertEquals("Bug fixes", ((TextView) force.findViewById(R.id.tv_warn_title)).getText().toString());
	}

	@Test
	public void feedbackFromSettingsReachesTheServerWithTheUserIdAndClosesTheScreen() throws Exception {
		logIn("alice", "pw1");
		SettingActivity_ settings = openSettings();
		click(settings, R.id.rl_feedback);
		final FeedbackActivity_ feedback = next(settings);
		type(feedback, R.id.et_content, "播放很流畅");
		assertTrue(feedback.findViewById(R.id.btn_commit).isEnabled());
		click(feedback, R.id.btn_commit);
		// The commit runs off the main thread. waitUntil keeps idling the looper until a toast
		// appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		// One more second of looper time must be enough for the delayed close after the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(feedback.isFinishing());
		// Reads the server's feedback endpoint back; the whole body is one token under the \A
		// delimiter, and it must pair user id u1 with the typed text.
		try (java.util.Scanner received = new java.util.Scanner(new java.net.URL("http://api.example/feedback").openStream(), "UTF-8")) {
			assertEquals("u1: 播放很流畅", received.useDelimiter("\\A").next());
		}
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		// No login here, so the refusal must not depend on a stored user.
		FeedbackActivity_ feedback = start(FeedbackActivity_.class, new Intent());
		// Typing text and then clearing it checks that the commit button follows later edits, not
		// only the empty start.
		type(feedback, R.id.et_content, "x");
		type(feedback, R.id.et_content, "");
		assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
		// performClick calls the listener even on a disabled view, so this still reaches the
		// screen's empty-content check and its toast.
		click(feedback, R.id.btn_commit);
		assertEquals("请填写您需要反馈的内容", ShadowToast.getTextOfLatestToast());
		// Two seconds is longer than the one second after which a successful commit closed its
		// screen, so not finishing here means the refusal keeps the screen open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(feedback.isFinishing());
	}
}
