/*
 * Drives the user centre, my courses and the course screen as a logged-in user, starting from the
 * launcher activity. main logs in and follows the guide screen to the main screen. The helpers
 * wait for async text or rows and tap list rows and year popups. Each started intent is checked
 * with started, which consumes the next one in order, so every click that starts a screen must be
 * followed by its check before the next click. pullDown fakes a drag to trigger the
 * pull-to-refresh.
 */
package com.taldero.mobile.mycourse;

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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.R;
import com.taldero.mobile.help.activity.GuildActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseListActivity_;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.test.AppTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 9-11: the user centre, my courses and the course screen, logged in, from the app's start. */
@SuppressWarnings("unchecked")
public class StudyTest extends AppTest {

	/** Logs in, then launches the app as the launcher does: the main screen shows the user centre. */
	static MainActivity_ main(String account, String password) throws Exception {
		logIn(account, password);
		// Clearing the first-in flag lets the launch from the guide activity reach the main screen
		// that next() returns.
		SharedPrefHelper.getInstance().setFirstIn(false);
		return next(start(GuildActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String value) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// text() looks the view up on each poll, so the wait sees the current view.
				return text(a, id).equals(value);
			}
		});
	}

	/** Waits until the list (looked up again, as pages rebuild their views) has n rows, and returns it. */
	static <T extends android.widget.AbsListView> T waitRows(final Activity a, final int id, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.widget.Adapter adapter = ((android.widget.AbsListView) a.findViewById(id)).getAdapter();
				return adapter != null && adapter.getCount() == n;
			}
		});
		// Looked up again on return too, because the instance polled may already be replaced.
		return (T) a.findViewById(id);
	}

	static void tapRow(ListView list, int row) {
		// The list is not laid out, so getView builds a row to pass as the clicked view; position
		// and id are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Opens the screen's year popup and picks a row. */
	static void pickYear(Activity a, int row) {
		click(a, R.id.ll_years);
		// The popup is not part of the activity's views, so it is read from the application shadow
		// as the latest popup shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		tapRow((ListView) popup.getContentView().findViewById(R.id.lv_years), row);
	}

	/** Checks the last warning dialog's text and confirms it. */
	static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.tv_yes).performClick();
	}

	static Intent started(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls check starts
		// in the order they happened.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertPlay(Activity a, String courseId, String year) {
		Intent play = started(a, PlayActivity_.class);
		assertEquals(courseId, play.getStringExtra("courseId"));
		assertEquals(year, play.getStringExtra("courseYear"));
		// The default of 0 makes a missing extra fail the check against 1.
		assertEquals(1, play.getIntExtra("enter_play_type", 0));
	}

	/** Drags the scroll view down from its top and lets go. */
	static void pullDown(View view) {
		// All events share one timestamp. Sixteen moves in 50 px steps take the pointer from y 10
		// to y 800, a 790 px pull, before the release.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 800; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void userCentreShowsTheYearRefreshesSwitchesYearAndOpensItsLinks() throws Exception {
		MainActivity_ main = main("alice", "pw1");
		waitText(main, R.id.tv_lastListenCourse, "会计基础");
		assertEquals("2015年", text(main, R.id.tv_year));
		assertEquals("16.0学分", text(main, R.id.tv_requireCredit));
		assertEquals("10.0学分", text(main, R.id.tv_selectCredit));
		assertEquals("否", text(main, R.id.tv_exam));
		assertEquals("30天", text(main, R.id.tv_closeCourseDays));
		assertEquals("您已选择3课，已下载0课，点击查看并下载课程", text(main, R.id.tv_totalCourseStatu));
		((TextView) main.findViewById(R.id.tv_lastListenCourse)).setText("");
		pullDown(main.findViewById(R.id.scrollview_usercenter));
		waitText(main, R.id.tv_lastListenCourse, "会计基础");

		// Row 1 of the popup is 2014 here, and choosing it also stores 1 as the current year
		// position.
		pickYear(main, 1);
		waitText(main, R.id.tv_requireCredit, "8.0学分");
		assertEquals("2014年", text(main, R.id.tv_year));
		assertEquals("是", text(main, R.id.tv_exam));
		assertEquals(1, SharedPrefHelper.getInstance().getCurrentYearPosition());
		click(main, R.id.layout_lastListenCourse);
		// In 2014 the last-listened course is c4, so the tap opens the play screen for c4 and
		// 2014.
		assertPlay(main, "c4", "2014");

		click(main, R.id.ll_intent_mycourse);
		started(main, MyCourseActivity_.class);
		click(main, R.id.btn_synchronous);
		started(main, SynActivity_.class);
		click(main, R.id.btn_download_layout);
		started(main, OfflineCourseListActivity_.class);
		click(main, R.id.ll_test);
		assertEquals("考试说明", started(main, WebDetailActivity_.class).getStringExtra("title"));
	}

	/** A pull refresh failing offline or on the server ends its indicator, so the next pull refreshes. */
	@Test
	public void userCentreEndsAPullRefreshThatFails() throws Exception {
		MainActivity_ main = main("alice", "pw1");
		waitText(main, R.id.tv_lastListenCourse, "会计基础");
		ViewGroup scroll = (ViewGroup) main.findViewById(R.id.scrollview_usercenter);
		// The tip label is reached by child position inside the scroll view's content, since the
		// test looks it up by no id.
		final TextView tip = (TextView) ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getChildAt(1);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network the pull never leaves the idle text, so no refresh is left hanging.
		pullDown(scroll);
		assertEquals("下拉刷新", tip.getText().toString());
		shadowOf(cm).setActiveNetworkInfo(online);
		// An expired token makes the server call fail after the refresh has begun; the wait shows
		// the indicator still returns to idle.
		SharedPrefHelper.getInstance().setMobileToken("expired");
		pullDown(scroll);
		assertEquals("正在刷新...", tip.getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tip.getText().toString().equals("下拉刷新");
			}
		});
	}

	@Test
	public void myCoursesListsTheYearsTabsAndOpensACourseAskingFirstWhenFinishedOrAnotherIsUnfinished() throws Exception {
		MainActivity_ main = main("alice", "pw1");
		click(main, R.id.ll_intent_mycourse);
		MyCourseActivity_ my = next(main);
		// For 2015 there are two required and one elective course, and the first tab is current.
		ListView required = waitRows(my, R.id.lv_requiredCourse, 2);
		assertEquals(1, ((ListView) my.findViewById(R.id.lv_electiveCourse)).getAdapter().getCount());
		assertEquals(0, ((ViewPager) my.findViewById(R.id.viewPager)).getCurrentItem());
		tapRow(required, 0);
		assertPlay(my, "c1", "2015");

		// In 2014 the required list has three rows; rows 2 and 0 each raise a different
		// confirmation before the play screen opens.
		pickYear(my, 1);
		required = waitRows(my, R.id.lv_requiredCourse, 3);
		assertEquals("2014年", text(my, R.id.tv_year));
		tapRow(required, 2); // 成本会计, finished
		confirm(my.getString(R.string.string_course_study_over));
		assertPlay(my, "c7", "2014");
		tapRow(required, 0); // 税法概论, not begun while 审计基础 is unfinished
		confirm("【审计基础】课程尚未完成学习，是否继续？");
		assertPlay(my, "c6", "2014");
	}

	/** With no user stored (logged out), my courses and both its tabs still open. */
	@Test
	public void myCoursesOpensWithNoLocalUser() throws Exception {
		// No logIn here, so the screen is built with no stored user.
		MyCourseActivity_ my = start(MyCourseActivity_.class, new Intent());
		assertNotNull(my.findViewById(R.id.lv_requiredCourse));
		assertNotNull(my.findViewById(R.id.lv_electiveCourse));
	}

	static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void courseScreenShowsIntroCatalogueAndOfflineTabsAndQueuesDownloads() throws Exception {
		// The network must be WiFi before login, because queuing downloads needs WiFi by default.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // downloads need WiFi by default
		MainActivity_ main = main("alice", "pw1");
		waitText(main, R.id.tv_lastListenCourse, "会计基础");
		click(main, R.id.layout_lastListenCourse);
		// The play screen is built through a controller from the intent the main screen started,
		// so it can be paused and resumed later.
		ActivityController<PlayActivity_> screen = Robolectric.buildActivity(PlayActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		final PlayActivity_ play = screen.get();
		final ListView catalogue = waitRows(play, R.id.lv_courseList, 2);
		ViewPager pager = (ViewPager) play.findViewById(R.id.viewPager);
		// Opened from the last-listened course, the pager starts on tab 1, and the intro web view
		// holds the course description.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shadowOf((WebView) play.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("会计要素与记账方法"));
		View row = catalogue.getAdapter().getView(0, null, catalogue);
		assertEquals("第一讲 会计要素", ((TextView) row.findViewById(R.id.tv_chapterTitle)).getText().toString());
		assertEquals("未学：10分钟", ((TextView) row.findViewById(R.id.tv_unStudyTime)).getText().toString());
		assertEquals("未下载", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

		click(play, R.id.ll_correctSide);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return play.findViewById(R.id.ll_oppositeSide).getVisibility() == View.VISIBLE;
			}
		});
		// Drains every service started so far, so the next one read comes from the tap below.
		while (nextService() != null) {
		}
		// Tapping a row of the offline list queues that lesson; the catalogue row then reads as
		// queued, and one addFileDownload service start follows.
		tapRow((ListView) play.findViewById(R.id.lv_offlineCourseList), 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = catalogue.getAdapter().getView(0, null, catalogue);
				return "队列中".equals(((TextView) row.findViewById(R.id.tv_status)).getText().toString());
			}
		});
		assertEquals("addFileDownload", nextService().getStringExtra("todo"));
		click(play, R.id.btn_downloadAll);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The button is disabled once download-all has queued the rest, and a second
				// addFileDownload start follows.
				return !play.findViewById(R.id.btn_downloadAll).isEnabled();
			}
		});
		assertEquals("addFileDownload", nextService().getStringExtra("todo"));

		click(play, R.id.ll_oppositeSyn);
		started(play, SynActivity_.class);
		// Pausing and resuming stands for coming back from the sync screen that was just started.
		screen.pause().resume(); // back from the sync screen
		pager.setCurrentItem(2);
		// Page 2 shows the downloading grid, with both queued lessons.
		waitRows(play, R.id.gv_loadingCw, 2);
		click(play, R.id.ll_oppositeSide);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return play.findViewById(R.id.ll_correctSide).getVisibility() == View.VISIBLE;
			}
		});
		click(play, R.id.ll_syn);
		started(play, SynActivity_.class);
		click(play, R.id.ll_down);
		started(play, OfflineCourseActivity_.class);
	}
}
