/*
 * Checks the study-record sync screen. A log stored on the phone for u1 must be synced when
 * SynActivity_ opens, and the totals and course rows come from the server. A course row opens its
 * lessons, a lesson opens the video player, and the year popup reloads the figures for another
 * year. text reads a TextView's string. waitForRows polls through AppTest.waitUntil until a list's
 * adapter reports the wanted row count.
 */
package com.taldero.mobile.syn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.mobile.R;
import com.taldero.mobile.media.VideoPlayerActivity_;
import com.taldero.mobile.syn.activity.ChapterRecordActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.test.AppTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Job 14: sync study records, per-course and per-lesson records, replay full screen. */
public class SynTest extends AppTest {

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter can still be null while the screen loads, hence the null check before counting.
	 */
	static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void syncUploadsThePhonesLogsShowsTheMinutesAndTheRecordsReplayALesson() throws Exception {
		logIn("alice", "pw1");
		// two minutes studied on this phone in 财经法规 and not yet synced
		CwStudyLog log = new CwStudyLog();
		log.setCwid("cw21");
		log.setCwName("第一讲 会计法");
		log.setCurriculumId("c2");
		log.setCurriculumName("财经法规");
		log.setmYear("2015");
		log.setStartTime(0);
		// 120000 ms from start to end is two minutes. That is the "2" expected in
		// tv_phoneStudyTime and the "2" in the lesson row; the total of 1800000 ms gives the "30".
		log.setEndTime(120000);
		log.setWatchedAt(120000);
		log.setNativeWatcheAt(120000);
		log.setTotalTime(1800000);
		log.setStatus(1);
		log.setUserId("u1");
		final CwStudyLogDao logs = new CwStudyLogDao(org.robolectric.RuntimeEnvironment.getApplication());
		logs.insert(log);

		final SynActivity_ syn = start(SynActivity_.class, new Intent());
		final ListView courses = (ListView) syn.findViewById(R.id.lv_studyRecord);
		// Waiting for the rows also lets the sync run. Afterwards the DAO must count no unsynced
		// time for u1 in 2015.
		waitForRows(courses, 3);
		assertEquals(0, logs.queryUnSynStudyTime("u1", "2015"));
		assertEquals("2", text(syn, R.id.tv_phoneStudyTime));
		// the server's minutes of the year (240 needed) now count these two
		int studied = Integer.parseInt(text(syn, R.id.tv_studyTime));
		assertTrue(studied >= 12);
		// both are whole minutes cut from the server's fractional ones
		assertTrue(240 - studied - Integer.parseInt(text(syn, R.id.tv_unStudyTime)) <= 1);
		assertEquals("2015年", text(syn, R.id.tv_year));
		// Row 1 must be 财经法规, the stored log's course, as the title check confirms. The intent the
		// sync screen asked for is started by hand.
		shadowOf(courses).performItemClick(1);
		ChapterRecordActivity_ chapters = (ChapterRecordActivity_) start(ChapterRecordActivity_.class, shadowOf(syn).getNextStartedActivity());
		assertEquals("财经法规", text(chapters, R.id.tv_title));
		ListView lessons = (ListView) chapters.findViewById(R.id.lv_chapterRecord);
		waitForRows(lessons, 1);
		// 120000 ms watched and 1800000 ms total, each divided by 60000, give 2 of 30 minutes.
		assertEquals("已学2分/30分钟", ((TextView) lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.tv_status)).getText().toString());
		// ShadowMediaPlayer needs media info for a data source before it can prepare it. This
		// registers the lesson's URL with a 1800000 ms duration so the player screen can open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://videodl.example/cw/cw21/video.mp4"), new MediaInfo(1800000, 0));
		shadowOf(lessons).performItemClick(0);
		VideoPlayerActivity_ full = next(chapters);
		assertEquals("cw21", full.cw.getId());
		// back on the sync screen, 2014: the server's figures (120 minutes needed) and its courses load
		click(syn, R.id.ll_years);
		// The year list lives in the popup window that the click opened; row 1 must select 2014.
		ListView years = (ListView) shadowOf(syn.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_years);
		shadowOf(years).performItemClick(1);
		assertEquals("2014年", text(syn, R.id.tv_year));
		// The 2014 reload is asynchronous, so the test polls until the first course row shows
		// 2014's course.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "税法概论".equals(((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.tv_courseName)).getText());
			}
		});
		assertEquals("0", text(syn, R.id.tv_phoneStudyTime));
		// The int arguments widen to doubles, so this passes when the sum is within 1 of 120,
		// allowing for whole minutes cut from fractional ones.
		assertEquals(120, Integer.parseInt(text(syn, R.id.tv_studyTime)) + Integer.parseInt(text(syn, R.id.tv_unStudyTime)), 1);

	}

	/** With no user stored (logged out), the screen still opens, with no year to pick. */
	@Test
	public void withNoLocalUserTheScreenOpens() throws Exception {
		// Started without logIn, so no user is stored.
		SynActivity_ syn = start(SynActivity_.class, new Intent());
		assertEquals("学习记录", text(syn, R.id.tv_title));
		assertFalse(syn.findViewById(R.id.ll_years).isEnabled());
	}
}
