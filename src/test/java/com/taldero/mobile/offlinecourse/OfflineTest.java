/*
 * Drives the offline screens over real download records and files. Courses are opened and queued
 * through the shared DownloadServiceTest helpers, and runUntilLoaded runs the service command
 * until the given number of lessons are loaded. Each test then works through the offline course,
 * chapter, more-chapters and offline-list screens. Results are checked through the download DAO's
 * rows and statuses and through the lesson folders on disk, including soft delete (status -1,
 * folder removed) against hard delete (row and folder removed). tab and deleteAll reach into a
 * pager screen's fragments, and pickYear drives the year popup.
 */
package com.taldero.mobile.offlinecourse;

import static com.taldero.common.download.DownloadServiceTest.openCourse;
import static com.taldero.common.download.DownloadServiceTest.queueAll;
import static com.taldero.common.download.DownloadServiceTest.runUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.DownloadServiceTest;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.core.config.BaseConfigure;
import com.taldero.mobile.R;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.mobile.media.VideoPlayerActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineChapterActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineChapterListActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseListActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineMoreChanpterActivity_;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadingFragment_;
import com.taldero.mobile.offlinecourse.fragment.CourseLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.CourseLoadingFragment_;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.test.AppTest;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import roboguice.RoboGuice;

/** Jobs 16-18: the offline screens. */
public class OfflineTest extends AppTest {

	/**
	 * ListView.getCount includes header and footer views, which is why some waits below count the
	 * "more" footer as a row.
	 */
	static ListView waitForRows(Activity a, int id, final int rows) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
		return list;
	}

	@Test
	@Config(qualifiers = "de") // a locale whose decimal separator is a comma: the storage figures still show
	public void offlineCoursesByYearListCountsAndDelete() throws Exception {
		// Storage must read as mounted for the free-space text to be filled in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("alice", "pw1");
		PlayActivity_ play = openCourse(0);
		// queueAll queues both lessons of the course and returns the service command that
		// runUntilLoaded later runs.
		Intent command = queueAll(play);
		click(play, R.id.ll_down);
		final OfflineCourseActivity_ offline = next(play);
		ListView loading = waitForRows(offline, R.id.lv_courseLoading, 1);
		TextView count = (TextView) loading.getAdapter().getView(0, null, loading).findViewById(R.id.tv_count);
		assertEquals("离线中：2节", count.getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) offline.findViewById(R.id.tv_currentAvaliable)).getText().length() > 0;
			}
		});
		assertEquals("2015年离线课程", ((TextView) offline.findViewById(R.id.tv_title)).getText().toString());
		// 2014 has no offline lessons, so the downloading tab shows its warning. Switching back to
		// 2015 hides it again.
		pickYear(offline, 1);
		assertEquals("2014年离线课程", ((TextView) offline.findViewById(R.id.tv_title)).getText().toString());
		final View none = tab(offline, CourseLoadingFragment_.class).findViewById(R.id.ll_offline_warn);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		pickYear(offline, 0);
		waitUntil(() -> none.getVisibility() == View.GONE);

		runUntilLoaded(command, 2);
		((ViewPager) offline.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView loaded = waitForRows(offline, R.id.lv_courseLoaded, 1);
		assertEquals("已离线：2节", ((TextView) loaded.getAdapter().getView(0, null, loaded).findViewById(R.id.tv_count)).getText().toString());
		// Deleting every loaded course removes its records and leaves the download folder empty.
		final View emptyHint = deleteAll(offline, CourseLoadedFragment_.class).findViewById(R.id.ll_offline_warn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return emptyHint.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, DownloadServiceTest.dao().queryByCourseId("u1", "2015", "c1").size());
		assertEquals(0, new File(BaseConfigure.DOWNLOAD_PATH).list().length);
	}

	@Test
	public void aCoursesOfflineLessonsPauseResumeMorePlayAndDelete() throws Exception {
		logIn("alice", "pw1");
		PlayActivity_ play = openCourse(0);
		ListView cws = waitForRows(play, R.id.lv_offlineCourseList, 2);
		// Only the first lesson is queued, so the more-chapters screen later offers the second.
		cws.performItemClick(cws.getAdapter().getView(0, null, cws), 0, 0); // only the first lesson
		waitUntil(() -> DownloadServiceTest.dao().findByCourseWareId("cw11", "u1") != null);
		click(play, R.id.ll_down);
		OfflineCourseActivity_ offline = next(play);
		ListView courses = waitForRows(offline, R.id.lv_courseLoading, 1);
		// The listener works from the position alone, so a null view is enough here.
		courses.performItemClick(null, 0, 0);
		OfflineChapterActivity_ chapters = next(offline);
		final ListView loading = waitForRows(chapters, R.id.lv_chapterLoading, 2); // the lesson and "more"
		// The first tap on the icon changes the stored status to 4 and the second back to 0, and
		// that second tap also starts the download service.
		loading.getAdapter().getView(0, null, loading).findViewById(R.id.iv_image).performClick();
		assertEquals(4, status(0));
		loading.getAdapter().getView(0, null, loading).findViewById(R.id.iv_image).performClick();
		assertEquals(0, status(0));
		assertEquals(CourseDownloadService.class.getName(),
				shadowOf(chapters).getNextStartedService().getComponent().getClassName());

		loading.getAdapter().getView(1, null, loading).findViewById(R.id.btn_offlineMore).performClick();
		OfflineMoreChanpterActivity_ more = next(chapters);
		ListView rest = waitForRows(more, R.id.lv_moreChapter, 2);
		// Row 1 of the more-chapters list adds the second lesson, so the course then has two
		// records.
		rest.performItemClick(rest.getAdapter().getView(1, null, rest), 1, 1);
		waitUntil(() -> DownloadServiceTest.dao().queryByCourseId("u1", "2015", "c1").size() == 2);
		final long cw12 = DownloadServiceTest.dao().findByCourseWareId("cw12", "u1").get_id();

		courses.performItemClick(null, 0, 0);
		chapters = next(offline);
		ListView both = waitForRows(chapters, R.id.lv_chapterLoading, 2);
		click(chapters, R.id.iv_delete);
		// In delete mode only row 1, the added lesson, is selected before deleting.
		both.performItemClick(both.getAdapter().getView(1, null, both), 1, 1);
		tab(chapters, ChapterLoadingFragment_.class).findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> DownloadServiceTest.dao().findById(cw12).getStatus() == -1); // marked removed
		final View editBar = tab(chapters, ChapterLoadingFragment_.class).findViewById(R.id.ll_deleteLayout);
		waitUntil(() -> editBar.getVisibility() == View.GONE); // reloaded, out of delete mode
		assertEquals(1, both.getFooterViewsCount()); // "more" is back, once

		// Runs the service until the lesson left, cw11, is loaded, so the downloaded tab lists it
		// plus its footer.
		runUntilLoaded(new Intent().putExtra("todo", "addFileDownload"), 1);
		((ViewPager) chapters.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView loaded = waitForRows(chapters, R.id.lv_chapterLoaded, 2); // the lesson and "more"
		loaded.performItemClick(null, 0, 0);
		Intent player = shadowOf(chapters).getNextStartedActivity();
		assertEquals(VideoPlayerActivity_.class.getName(), player.getComponent().getClassName());
		// The player gets the lesson's local file path, and that file must exist.
		assertTrue(new File(player.getStringExtra("localpath")).exists());
		deleteAll(chapters, ChapterLoadedFragment_.class);
		// Deleting from the downloaded tab removes the record outright, not just its status.
		waitUntil(() -> DownloadServiceTest.dao().findByCourseWareId("cw11", "u1") == null);
	}

	/**
	 * Delete on the downloading tab marks the lessons removed (-1) and deletes their folders; on the
	 * downloaded tab it removes the rows and folders.
	 */
	@Test
	public void softVersusHardDelete() throws Exception {
		logIn("alice", "pw1");
		PlayActivity_ play = openCourse(0);
		runUntilLoaded(queueAll(play), 2);
		CourseDownload cw12 = DownloadServiceTest.dao().findByCourseWareId("cw12", "u1");
		cw12.setStatus(1); // still downloading, with its files on disk
		DownloadServiceTest.dao().updateDownload(cw12);
		// The directory two levels above a lesson's file path is the one deletion must remove or
		// keep.
		File loadingDir = new File(cw12.getFile_path()).getParentFile().getParentFile();
		File loadedDir = new File(DownloadServiceTest.dao().findByCourseWareId("cw11", "u1").getFile_path()).getParentFile().getParentFile();
		click(play, R.id.ll_down);
		OfflineCourseActivity_ offline = next(play);
		waitForRows(offline, R.id.lv_courseLoading, 1);
		deleteAll(offline, CourseLoadingFragment_.class);
		waitUntil(() -> DownloadServiceTest.dao().findById(cw12.get_id()).getStatus() == -1);
		assertFalse(loadingDir.exists());
		// Deleting the downloading tab must leave the finished lesson's folder in place.
		assertTrue(loadedDir.exists());

		((ViewPager) offline.findViewById(R.id.viewPager)).setCurrentItem(1);
		waitForRows(offline, R.id.lv_courseLoaded, 1);
		deleteAll(offline, CourseLoadedFragment_.class);
		waitUntil(() -> DownloadServiceTest.dao().findByCourseWareId("cw11", "u1") == null);
		assertFalse(loadedDir.exists());
		// The hard delete on the downloaded tab leaves the soft-deleted record at -1.
		assertEquals(-1, DownloadServiceTest.dao().findById(cw12.get_id()).getStatus());
	}

	/** A row recycled for a lesson whose record is gone (deleted elsewhere) shows none of the old row's state. */
	@Test
	public void aRecycledRowWithoutARecordKeepsNoStaleState() throws Exception {
		logIn("alice", "pw1");
		PlayActivity_ play = openCourse(0);
		queueAll(play);
		click(play, R.id.ll_down);
		OfflineCourseActivity_ offline = next(play);
		waitForRows(offline, R.id.lv_courseLoading, 1).performItemClick(null, 0, 0);
		OfflineChapterActivity_ chapters = next(offline);
		ListView loading = waitForRows(chapters, R.id.lv_chapterLoading, 2);
		View row = loading.getAdapter().getView(0, null, loading); // cw11, queued
		CourseDownload cw12 = DownloadServiceTest.dao().findByCourseWareId("cw12", "u1");
		cw12.setStatus(-1);
		DownloadServiceTest.dao().updateDownload(cw12);
		// Reuses cw11's row view for position 1, whose record is now marked removed. The row must
		// blank its speed and size, and its icon must no longer act on cw11.
		loading.getAdapter().getView(1, row, loading);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
		row.findViewById(R.id.iv_image).performClick();
		assertEquals(0, status(0)); // cw11 still queued, not paused
	}

	/** Deleting one downloaded course leaves the year's other downloaded course. */
	@Test
	public void deletingOneDownloadedCourseKeepsTheOthers() throws Exception {
		logIn("alice", "pw1");
		queueAll(openCourse(0));
		// openCourse(1) opens c2, so the year has two courses downloaded.
		PlayActivity_ second = openCourse(1); // c2, one lesson
		waitForRows(second, R.id.lv_offlineCourseList, 1);
		click(second, R.id.btn_downloadAll);
		runUntilLoaded(new Intent().putExtra("todo", "mainInit"), 2);
		waitUntil(() -> loadedLessons("c2") == 1);
		click(second, R.id.ll_down);
		OfflineCourseActivity_ offline = next(second);
		((ViewPager) offline.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView loaded = waitForRows(offline, R.id.lv_courseLoaded, 2);
		click(offline, R.id.iv_delete);
		// Only row 0 is deleted. Which course it holds depends on row order, so either outcome
		// passes, as long as exactly one course is gone whole.
		loaded.performItemClick(loaded.getAdapter().getView(0, null, loaded), 0, 0);
		tab(offline, CourseLoadedFragment_.class).findViewById(R.id.tv_delete).performClick();
		waitUntil(() -> loadedLessons("c1") == 0 || loadedLessons("c2") == 0);
		String left = loadedLessons("c1") + "," + loadedLessons("c2"); // c1 has two lessons, c2 one
		assertTrue(left, left.equals("0,1") || left.equals("2,0"));
	}

	/** A list delete handles every lesson with a row, also when the list's last lesson has none. */
	@Test
	public void aListDeleteWhoseLastLessonHasNoRowStillDeletesTheOthers() throws Exception {
		logIn("alice", "pw1");
		runUntilLoaded(queueAll(openCourse(0)), 2);
		File dir11 = new File(DownloadServiceTest.dao().findByCourseWareId("cw11", "u1").getFile_path()).getParentFile().getParentFile();
		File dir12 = new File(DownloadServiceTest.dao().findByCourseWareId("cw12", "u1").getFile_path()).getParentFile().getParentFile();
		ICourseWareDao cws = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ICourseWareDao.class);
		CourseWareEntity none = cws.getById("cw12");
		// Renames a copy to an id with no stored record. Both delete methods must still return
		// true and remove the folder of the lesson that does have one.
		none.setId("cw19"); // a lesson with no stored row
		assertTrue(DownloadServiceTest.dao().deleteByCourseWares(Arrays.asList(cws.getById("cw11"), none)));
		assertFalse(dir11.exists());
		assertTrue(DownloadServiceTest.dao().deleteByCourseWares2(Arrays.asList(cws.getById("cw12"), none)));
		assertFalse(dir12.exists());
		assertTrue(DownloadServiceTest.dao().queryByCourseId("u1", "2015", "c1").isEmpty());
	}

	@Test
	public void offlineListsShowCountsOpenTheCourseAndDeleteLessons() throws Exception {
		logIn("alice", "pw1");
		runUntilLoaded(queueAll(openCourse(0)), 2);
		OfflineCourseListActivity_ list = start(OfflineCourseListActivity_.class, new Intent());
		ListView courses = waitForRows(list, R.id.lv_offlinecourse, 1);
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("已离线：2节", ((TextView) row.findViewById(R.id.tv_loaded)).getText().toString());
		// The offline list opens the course screen on tab 2, its offline tab.
		courses.performItemClick(row, 0, 0);
		PlayActivity_ course = next(list);
		pickYear(list, 1);
		assertEquals("2014年", ((TextView) list.findViewById(R.id.tv_year)).getText().toString());
		final View none = list.findViewById(R.id.ll_offline_warn);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(2, ((ViewPager) course.findViewById(R.id.viewPager)).getCurrentItem());

		click(course, R.id.tv_offlineList);
		OfflineChapterListActivity_ lessons = next(course);
		waitForRows(lessons, R.id.lv_offline, 2);
		// Delete mode, select all, delete, then confirm the dialog; all of c1's records must go.
		click(lessons, R.id.iv_delete);
		click(lessons, R.id.tv_choose);
		click(lessons, R.id.tv_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DownloadServiceTest.dao().queryByCourseId("u1", "2015", "c1").isEmpty();
			}
		});
	}

	/**
	 * Counts only loaded records for u1 in 2015.
	 */
	private static int loadedLessons(String courseId) {
		return DownloadServiceTest.dao().queryLoadedByCourseId("u1", "2015", courseId).size();
	}

	/**
	 * The row index follows the DAO's query order for c1, not the screen's rows.
	 */
	private static int status(int row) {
		return DownloadServiceTest.dao().queryByCourseId("u1", "2015", "c1").get(row).getStatus();
	}

	/** Picks the year at the given row of the screen's year popup, as a user does. */
	static void pickYear(Activity screen, int row) {
		click(screen, R.id.ll_years);
		ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_years);
		years.performItemClick(years.getAdapter().getView(row, null, years), row, row);
	}

	/** Delete mode on the pager screen's given tab: select all, delete; returns the tab's view. */
	static View deleteAll(FragmentActivity screen, Class<?> type) {
		// Delete mode is switched on before the tab is looked up, and selection happens inside
		// that tab's own view.
		click(screen, R.id.iv_delete);
		View tab = tab(screen, type);
		tab.findViewById(R.id.tv_choose).performClick();
		tab.findViewById(R.id.tv_delete).performClick();
		return tab;
	}

	/** The view of the given tab fragment of a pager screen. */
	static View tab(FragmentActivity screen, Class<?> type) {
		// Returns the first fragment of the given type. Null entries fail isInstance and are
		// skipped, and a missing tab fails the test with AssertionError.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + type);
	}
}
