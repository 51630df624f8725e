/*
 * Covers the free course list screen and the free course detail screen. List tests wait on course
 * counts through rows(), which leaves out the adapter's pull-to-refresh header and load-more
 * footer. Paging is driven by footer taps and a synthesised pull-down. Category buttons switch the
 * list, a row opens its detail, and sync asks for a region choice whose OK result finishes the
 * screen. Detail tests wait on the player's title through playing() and switch tabs through tab().
 * They check the related and more-by-teacher lists, and that a recreated detail keeps a single
 * player fragment.
 */
package com.taldero.mobile.freelistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.activity.FreeCourseActivity2_;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.test.AppTest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19 and 20: free courses by category, and a free course's detail. */
public class FreeCourseTest extends AppTest {

	/**
	 * Subtracts 2 for header and footer: an adapter count of 12 means 10 courses. A missing
	 * adapter counts as not ready.
	 */
	static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() - 2 == n;
			}
		};
	}

	static View footer(ListView list) {
		// The footer is the adapter's last item; its first child is the part that is clicked and
		// hidden.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps the list's "load more" footer. */
	static void loadMore(ListView list) {
		footer(list).performClick();
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	static void pullDown(ListView list) {
		// All events share one timestamp: down at y 10, moves every 50 pixels to 600, then up at
		// 600, a 590-pixel pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void categoriesListCoursesThatOpenTheirDetail() throws Exception {
		FreeCourseActivity2_ screen = start(FreeCourseActivity2_.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lv_free_course_list);
		waitUntil(rows(list, 10));
		// Child 0 is the refresh header, which must lie collapsed at zero height.
		assertEquals(0, list.getChildAt(0).getHeight()); // the pull-to-refresh header rests hidden
		assertEquals("职业技能", ((CheckBox) screen.findViewById(R.id.rb_information2)).getText().toString());
		click(screen, R.id.rb_tax2);
		waitUntil(rows(list, 1));
		assertEquals("税务", ((TextView) screen.findViewById(R.id.tv_free_course_type)).getText().toString());
		// Position 0 is the header, so position 1 is the first course of the tax category, f13.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(FreeCourseDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("f13", detail.getStringExtra("courseId"));
		click(screen, R.id.btn_synchronous);
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity_.class.getName(), login.intent.getComponent().getClassName());
		// Feeding RESULT_OK back for the region choice must finish the list screen.
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
	}

	/** Load-more asks from the number of rows shown, an empty page ends it, and a refresh starts again from 0. */
	@Test
	public void coursesPageByStartIndexUntilAnEmptyPage() throws Exception {
		FreeCourseActivity2_ screen = start(FreeCourseActivity2_.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lv_free_course_list);
		waitUntil(rows(list, 10));
		loadMore(list);
		waitUntil(rows(list, 12));
		// Kept before the second load-more, so its visibility can be polled after the empty page.
		final View more = footer(list);
		loadMore(list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return more.getVisibility() == View.GONE;
			}
		});
		// 10 from the first page plus 2 from the second; the empty third page hides the footer and
		// adds nothing. The pull-down then reloads from index 0, back to 10.
		assertEquals(12, list.getAdapter().getCount() - 2);
		pullDown(list);
		waitUntil(rows(list, 10));
	}

	/** A load-more still pending when another category is chosen adds nothing to that category's list. */
	@Test
	public void aPendingPageOfTheOldCategoryIsDropped() throws Exception {
		FreeCourseActivity2_ screen = start(FreeCourseActivity2_.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lv_free_course_list);
		waitUntil(rows(list, 10));
		loadMore(list);
		// The category switch comes before the pending page returns; the wait passes only with the
		// tax category's single row.
		click(screen, R.id.rb_tax2);
		waitUntil(rows(list, 1));
	}

	/** Fewer than eight categories, a failure or no network: a warning whose confirmation closes the screen. */
	@Test
	public void withoutCategoriesAWarningClosesTheScreen() throws Exception {
		// A request to the reset route with the path of seven-categories.json must answer 200, so
		// the next category fetch returns seven.
		HttpURLConnection seven = (HttpURLConnection) new URL("http://api.example/reset?data=" + getClass().getResource("seven-categories.json").getPath()).openConnection();
		assertEquals(200, seven.getResponseCode());
		FreeCourseActivity2_ few = start(FreeCourseActivity2_.class, new Intent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView title = d == null ? null : (TextView) d.findViewById(R.id.tv_warn_title);
				// Null-safe on both dialog and title, because the dialog may not exist yet on
				// early polls.
				return title != null && d.isShowing() && title.getText().toString().startsWith("获取课程类别不正确");
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertTrue(few.isFinishing());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info means no connection. The warning is checked right after start, without
		// waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		FreeCourseActivity2_ screen = start(FreeCourseActivity2_.class, new Intent());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		warning.findViewById(R.id.tv_yes).performClick();
		assertTrue(screen.isFinishing());
	}

	/** Logged in, downloads open their screen (logged out, the job test sees the region choice). */
	@Test
	public void downloadsOpenWhenLoggedIn() throws Exception {
		// Logging in first is what lets the download button open the offline screen directly.
		logIn("alice", "pw1");
		FreeCourseActivity2_ screen = start(FreeCourseActivity2_.class, new Intent());
		click(screen, R.id.btn_download);
		assertEquals(OfflineCourseActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the tab with the given index on a TabPageIndicator. */
	public static void tab(Activity activity, int index) {
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(index).performClick();
		// Idles the main looper so the tab's page switch takes effect before the caller reads its
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the media controller's file name text until it equals the title; the view is null
	 * until the player has built it.
	 */
	public static Callable<Boolean> playing(final Activity activity, final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) activity.findViewById(R.id.mediacontroller_file_name);
				return name != null && title.equals(name.getText().toString());
			}
		};
	}

	@Test
	public void detailPlaysTheCourseShowsItsTabsAndPlaysATappedCourse() throws Exception {
		Intent intent = new Intent().putExtra("courseId", "f1").putExtra("teacherId", "t1").putExtra("courseYear", "2015")
				.putExtra("is_free_course", true).putExtra("courseName", "出纳实务").putExtra("teacherName", "陈老师");
		FreeCourseDetailActivity_ detail = start(FreeCourseDetailActivity_.class, intent);
		waitUntil(playing(detail, "现金管理"));
		// Without a "desc" extra, the introduction page shows the empty-introduction text.
		assertTrue(detail.findViewById(R.id.viewPager_course_detail).getHeight() > 0); // below the player, the tabs' pages show
		assertEquals("暂无课程简介", shadowOf((WebView) detail.findViewById(R.id.webview_introduce)).getLastLoadDataWithBaseURL().data);
		tab(detail, 1);
		ListView related = (ListView) detail.findViewById(R.id.listview_related_lesson);
		// 7 related lessons after the header and footer; position 2 is the second one.
		assertEquals(7, related.getAdapter().getCount() - 2);
		related.performItemClick(null, 2, 2);
		waitUntil(playing(detail, "资产负债表"));
		tab(detail, 2);
		// The third tab's label is the teacher name from the intent plus a fixed suffix; its list
		// has 4 lessons, and position 1 plays the first.
		assertEquals("陈老师更多课程", ((TextView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(2)).getText().toString());
		ListView more = (ListView) detail.findViewById(R.id.listview_more_lesson);
		assertEquals(4, more.getAdapter().getCount() - 2);
		more.performItemClick(null, 1, 1);
		waitUntil(playing(detail, "成本要素"));
	}

	/** Rotated, the detail keeps its one player, which plays on, and its introduction. */
	@Test
	public void aRotatedDetailKeepsOnePlayer() throws Exception {
		Intent intent = new Intent().putExtra("courseId", "f1").putExtra("teacherId", "t1").putExtra("courseYear", "2015")
				.putExtra("is_free_course", true).putExtra("courseName", "出纳实务").putExtra("teacherName", "陈老师").putExtra("desc", "出纳岗位实务");
		// setup drives the activity to resumed, and recreate replays a configuration change on the
		// same controller.
		ActivityController<FreeCourseDetailActivity_> detail = Robolectric.buildActivity(FreeCourseDetailActivity_.class, intent).setup();
		waitUntil(playing(detail.get(), "现金管理"));
		detail.recreate();
		waitUntil(playing(detail.get(), "现金管理"));
		int players = 0;
		for (Fragment fragment : detail.get().getSupportFragmentManager().getFragments()) {
			players += fragment instanceof PlayVideoFragment_ ? 1 : 0;
		}
		// Exactly one PlayVideoFragment_ must remain after recreation, so the player was not added
		// a second time.
		assertEquals(1, players);
		// The "desc" extra must still fill the introduction after recreation.
		assertEquals("出纳岗位实务", shadowOf((WebView) detail.get().findViewById(R.id.webview_introduce)).getLastLoadDataWithBaseURL().data);
	}
}
