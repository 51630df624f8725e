/*
 * Drives the course screen's player and the full-screen player end to end under Robolectric, on
 * simulated time only. media registers a fake video length for a lesson, openCourse logs in and
 * taps the first required course, and confirmMobileData accepts the streaming prompt that every
 * newly opened player raises. Time moves only through play, which idles the main looper, so
 * question dialogs, study logging, syncing and progress ticks fire in order as the clock advances.
 * Study logs are read back through CwStudyLogDao. The tests also check that catalogue taps,
 * rotation and the screen-size button all lead to the same lesson.
 */
package com.taldero.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.test.AppTest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Jobs 12 and 13: watch a lesson in the course screen's player, and full screen. */
public class PlayTest extends AppTest {

	/**
	 * Tells the shadow media player that this lesson's stream lasts seconds*1000 ms, so 1200 gives
	 * 1,200,000 ms, with no preparation delay. It must run before the player opens that source, or
	 * the shadow player has no info for it.
	 */
	public static void media(String cwid, int seconds) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://videodl.example/cw/" + cwid + "/video.mp4"),
				new MediaInfo(seconds * 1000, 0));
	}

	/**
	 * Advances the main looper's clock by ms and runs every message due by then, so play(30000)
	 * stands for thirty seconds of playback with its timers fired in order.
	 */
	public static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Logged in as alice, opens 会计基础 from my courses, as the user taps it. */
	public static PlayActivity_ openCourse() throws Exception {
		logIn("alice", "pw1");
		final MyCourseActivity_ courses = start(MyCourseActivity_.class, new Intent());
		// The required list fills asynchronously; clicking before it has a row would hit nothing.
		final ListView list = (ListView) courses.findViewById(R.id.lv_requiredCourse);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).performItemClick(0);
		// next() takes the activity that the row click started.
		final PlayActivity_ play = next(courses);
		// The player view exists only once the app holds the coursewares, so both are awaited
		// before the test goes on.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return App_.getInstance().getCourseWares() != null && play.findViewById(R.id.video) != null;
			}
		});
		return play;
	}

	/** The player asks before streaming over mobile data; 确定 plays. */
	public static void confirmMobileData() {
		// Each new player shows this prompt, and it is the latest alert dialog. Per the doc
		// comment the negative button is the one that plays; play(100) lets playback start.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前是2G/3G/4G网络，是否继续播放?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		play(100);
	}

	/**
	 * Replays a user's drag in the order the listener sees it: start tracking, change with
	 * fromUser true, stop tracking. setProgress alone reports fromUser false, so the listener is
	 * also called directly.
	 */
	public static void drag(Activity screen, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onProgressChanged(bar, progress, true);
		l.onStopTrackingTouch(bar);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the log keyed by user u1, 1, the lesson and year 2015 exists with watchedAt 0,
	 * which is the state this test waits for after a sync.
	 */
	static void waitSynced(final CwStudyLogDao logs, final String cwid) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				CwStudyLog log = logs.query("u1", 1, cwid, "2015");
				return log != null && log.getWatchedAt() == 0;
			}
		});
	}

	@Test
	public void watchingALessonAsksTheQuestionsRecordsAndSyncsStudyAndMovesOn() throws Exception {
		media("cw11", 1200);
		// The second lesson needs media info too, because the end of the first moves on to it.
		media("cw12", 1500);
		PlayActivity_ play = openCourse();
		confirmMobileData();
		VideoViewVer video = (VideoViewVer) play.findViewById(R.id.video);
		assertEquals("第一讲 会计要素", text(play, R.id.mediacontroller_file_name));
		assertEquals("在线视频", text(play, R.id.mediacontroller_native_online));
		assertTrue(video.isPlaying());
		// Two taps on the controller button pause and then resume the lesson.
		click(play, R.id.mediacontroller_play_pause);
		assertFalse(video.isPlaying());
		click(play, R.id.mediacontroller_play_pause);
		// the question due at 30 s pauses the lesson and judges the answer
		play(30000);
		Dialog question = ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		assertFalse(video.isPlaying());
		// radio_button1 is the answer judged right, as the tip text then shows.
		question.findViewById(R.id.radio_button1).performClick();
		assertEquals("回答正确.", ((TextView) question.findViewById(R.id.qustion_solution_tip)).getText().toString());
		question.findViewById(R.id.question_sure).performClick();
		assertTrue(video.isPlaying());
		// a seek logs what was watched before it, and the log is synced
		CwStudyLogDao logs = new CwStudyLogDao(play);
		drag(play, 500);
		waitSynced(logs, "cw11");
		CwStudyLog log = logs.query("u1", 1, "cw11", "2015");
		// Integer division by 1000, so any end or native position from 29,000 to 29,999 ms passes:
		// the log ends where the lesson stood just before the seek.
		assertEquals(29, log.getEndTime() / 1000);
		assertEquals(29, log.getNativeWatcheAt() / 1000);
		// the ten-minute prompt
		play(1000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您已一段时间未与课件交互，是否继续听课？", ((TextView) prompt.findViewById(R.id.question_subject)).getText().toString());
		prompt.findViewById(R.id.question_sure).performClick();
		// the five-minute log
		play(270000);
		waitSynced(logs, "cw11");
		// Only about 301 s of simulated time have passed in total (30+1+270 plus small steps), so
		// an end time above 800,000 ms can only come from the position reached by the seek.
		assertTrue(logs.query("u1", 1, "cw11", "2015").getEndTime() > 800000);
		// the end of the lesson moves on to the next one
		drag(play, 999);
		play(3000);
		assertEquals("第二讲 复式记账", text(play, R.id.mediacontroller_file_name));
	}

	@Test
	public void rotationAndTheScreenButtonOpenTheSameLessonFullScreenWithCaptionsAndNotes() throws Exception {
		media("cw11", 1200);
		PlayActivity_ play = openCourse();
		confirmMobileData();
		play(3000);
		Configuration land = new Configuration(play.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotation is simulated by calling onConfigurationChanged directly. The intent it starts
		// is kept so it can be compared with the one the screen-size button starts later.
		play.onConfigurationChanged(land);
		Intent rotated = shadowOf(play).peekNextStartedActivity();
		VideoPlayerActivity_ full = next(play);
		// The full-screen player is a new player and raises its own mobile-data prompt.
		confirmMobileData();
		assertEquals("cw11", full.cw.getId());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				play(200); // the captions load in the background; the line shows on a later tick
				String line = text(full, R.id.subtitle_text);
				return "欢迎学习本课程".equals(line) || "请认真听讲".equals(line);
			}
		});
		// The notes button is found by its label. The notes open in a dialog whose content's first
		// child is the WebView.
		find(full.getWindow().getDecorView(), "讲义").performClick();
		WebView notes = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://videodl.example/cw/cw11/lecture.html", shadowOf(notes).getLastLoadedUrl());
		// back to portrait: the study is logged and the full screen closes
		Configuration portrait = new Configuration(land);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		full.onConfigurationChanged(portrait);
		assertTrue(full.isFinishing());
		// Closing the full screen must have written a study log for the lesson.
		assertNotNull(new CwStudyLogDao(full).query("u1", 1, "cw11", "2015"));
		click(play, R.id.mediacontroller_screen_size);
		Intent button = shadowOf(play).getNextStartedActivity();
		// Both routes must carry the same course id, year and free-course flag.
		for (String key : new String[] {"courseId", "courseYear", "is_free_course"}) {
			assertEquals(button.getExtras().get(key), rotated.getExtras().get(key));
		}
	}

	/**
	 * Counts only the player fragment's NetChangeReceivers registered on the application for
	 * connectivity changes, so the count shows whether a destroyed player unregistered its own.
	 */
	static int netReceivers() {
		int n = 0;
		for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
			n += r instanceof PlayVideoFragment.NetChangeReceiver ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aLessonTappedInTheCatalogueOpensInTheNextCourseScreenAndAClosedPlayerLetsGo() throws Exception {
		media("cw11", 1200);
		media("cw12", 1500);
		final PlayActivity_ play = openCourse();
		confirmMobileData();
		// The catalogue fills after the course loads; waiting for exactly two rows means both
		// lessons are listed.
		final ListView catalogue = (ListView) play.findViewById(R.id.lv_courseList);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 2;
			}
		});
		// The list is not laid out, so row 1 is built through getView. The click goes to its play
		// button, not to the row.
		catalogue.getAdapter().getView(1, null, catalogue).findViewById(R.id.ll_play).performClick();
		confirmMobileData();
		assertEquals("第二讲 复式记账", text(play, R.id.mediacontroller_file_name));
		// the course opened again while this screen stays (as the downloads' course list opens it) plays that lesson
		ActivityController<PlayActivity_> again = Robolectric.buildActivity(PlayActivity_.class, play.getIntent()).setup();
		confirmMobileData();
		assertEquals("第二讲 复式记账", text(again.get(), R.id.mediacontroller_file_name));
		// closed, its player stops listening to the network and stops its progress ticks
		PlayVideoFragment player = (PlayVideoFragment) again.get().getSupportFragmentManager().findFragmentById(R.id.media_play_fragment);
		// The handler is private, so it is read by reflection to check for pending progress
		// messages after destroy.
		java.lang.reflect.Field handler = PlayVideoFragment.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		// Two receivers, one per open course screen; destroying the second must leave only the
		// first's.
		assertEquals(2, netReceivers());
		again.pause().stop().destroy();
		assertEquals(1, netReceivers());
		assertFalse(((Handler) handler.get(player)).hasMessages(2)); // MSG_SHOW_PROGRESS
	}

	/**
	 * Depth-first search returning the first TextView whose text equals label, or null if none.
	 * Children are searched in index order, so the earliest match wins, and label must not be
	 * null.
	 */
	static View find(View root, String label) {
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
