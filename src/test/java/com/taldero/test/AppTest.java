/*
 * Shared base for the app's Robolectric tests. It starts the HTTP server once per class and
 * returns that server and the app's static singletons to a fresh state around every test. Its
 * helpers act as a user does: start runs an activity's full lifecycle, next follows the last
 * started intent, click performs a click and idles the main looper, and waitUntil polls with the
 * looper running. logIn chains these across the two login screens. httpsOnly swaps the app's
 * shared HttpClient by reflection, and the after-test hook undoes the swap.
 */
package com.taldero.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.LoginConfirmActivity_;
import com.taldero.mobile.login.activity.NewLoginActivity_;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: Robolectric, the host, creates App_ from the manifest, and the course API
 * stand-in of stubs/server answers the code's host names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per test class, before any test's App exists.
		StubServer.ensureStarted();
	}

	/** Each test starts from the stand-in server's data file, and from this App's preferences and database even if a past test's thread asked for them after its end. */
	@Before
	public void resetServer() throws Exception {
		forgetPreferencesAndDatabase();
		// getResponseCode sends the request; any status other than 200 fails the test before it
		// starts.
		java.net.HttpURLConnection reset = (java.net.HttpURLConnection) new java.net.URL("http://api.example/reset").openConnection();
		assertEquals(200, reset.getResponseCode());
		reset.disconnect();
	}

	/** SharedPrefHelper and OrmLite keep the first App's preferences and database in statics: each test's App gets its own. */
	@After
	public void freshPreferencesAndDatabase() throws Exception {
		forgetPreferencesAndDatabase();
		// The database file is deleted and ORMLite's DAO cache cleared, so the next App's DAOs are
		// not bound to the old helper or file.
		org.robolectric.RuntimeEnvironment.getApplication().deleteDatabase("taldeRo.db");
		com.j256.ormlite.dao.DaoManager.clearCache();
		if (httpsClient != null) { // the next call makes the app's own client again
			httpsClient.getConnectionManager().shutdown();
			httpsClient = null;
			// Writing null into the static field lets the app build its own client on the next
			// call.
			httpClient().set(null, null);
		}
	}

	private static void forgetPreferencesAndDatabase() throws Exception {
		// The private static singleton is nulled by reflection, so the next getInstance builds one
		// for the current App.
		java.lang.reflect.Field helper = com.taldero.common.spfs.SharedPrefHelper.class.getDeclaredField("sharedPrefHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
	}

	/**
	 * Non-null only between httpsOnly and the next after-test hook, which shuts down its
	 * connection manager.
	 */
	private static org.apache.http.client.HttpClient httpsClient;

	/** From here on the app's shared HttpClient knows https alone: a call sent over plain http fails. */
	protected static void httpsOnly() throws Exception {
		org.apache.http.conn.scheme.SchemeRegistry https = new org.apache.http.conn.scheme.SchemeRegistry();
		https.register(new org.apache.http.conn.scheme.Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
		org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
		httpsClient = new org.apache.http.impl.client.DefaultHttpClient(
				new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, https), params);
		// The field is static, hence the null target; the app's calls use this client until the
		// after-test hook clears it.
		httpClient().set(null, httpsClient);
	}

	private static java.lang.reflect.Field httpClient() throws Exception {
		java.lang.reflect.Field client = com.taldero.common.util.CustomerHttpClient.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		return client;
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 20000 ms deadline. The looper is idled before every check, so a condition that already
		// holds returns at once. The 20 ms sleep gives background threads time, which allows about
		// 1000 polls.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}

	/** Starts an activity as the system does: created, started, resumed and shown. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so calling next twice for one
		// start fails the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// The class comes from the intent's component; if the caller's type differs, the unchecked
		// cast fails at the caller's assignment.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// Idling runs what the click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setText runs the field's TextWatchers at once, so no looper idle is needed for button states
	 * that follow the text.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in by account as a user does: account on NewLoginActivity_, password (if asked) on LoginConfirmActivity_. */
	protected static void logIn(final String account, String password) throws Exception {
		final NewLoginActivity_ login = start(NewLoginActivity_.class, new Intent());
		type(login, R.id.et_username, account);
		click(login, R.id.btn_next);
		final Intent[] confirm = new Intent[1];
		// Each poll takes one started activity until the confirm screen's intent turns up.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				confirm[0] = shadowOf(login).getNextStartedActivity(); // skips starts that the test left unread
				return confirm[0] != null && confirm[0].getComponent().getClassName().equals(LoginConfirmActivity_.class.getName());
			}
		});
		final LoginConfirmActivity_ confirmActivity = start(LoginConfirmActivity_.class, confirm[0]);
		// needRequest defaults to true when absent, so an intent without the extra takes the
		// password path.
		if (confirm[0].getBooleanExtra("needRequest", true)) {
			type(confirmActivity, R.id.et_password, password);
			click(confirmActivity, R.id.btn_login);
		} else { // the account's region logs in by the account alone: the screen only confirms
			click(confirmActivity, R.id.btn_loginNoRequest);
		}
		// Login counts as done once the confirm screen is finishing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return confirmActivity.isFinishing();
			}
		});
	}
}
