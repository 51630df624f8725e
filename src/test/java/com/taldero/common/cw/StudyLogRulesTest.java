/*
 * Robolectric tests that drive the play screens through the PlayTest and FreeCourseTest helpers
 * and AppTest's start, click, next and waitUntil. Each test seeds lesson media with PlayTest.media
 * and earlier study logs with logged(). It then checks the player's title, its position in
 * seconds, the answer tips, or watchedAt in the study log store.
 */
package com.taldero.common.cw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.FreeCourseTest;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
import com.taldero.mobile.media.PlayTest;
import com.taldero.mobile.media.PlayVideoFragment;
import com.taldero.mobile.media.VideoPlayerActivity_;
import com.taldero.mobile.media.VideoViewVer;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.test.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/** The rules under jobs 12–14: where a lesson starts, how the study log grows, how answers are judged. */
public class StudyLogRulesTest extends AppTest {

	/**
	 * Returns the playing fragment from the media_play_fragment slot of the play screen.
	 */
	static PlayVideoFragment player(PlayActivity_ play) {
		return (PlayVideoFragment) play.getSupportFragmentManager().findFragmentById(R.id.media_play_fragment);
	}

	/**
	 * Reads watchedAt, in ms, from the cw11 log stored for user u1.
	 */
	static long watched(CwStudyLogDao logs) {
		return logs.query("u1", 1, "cw11", "2015").getWatchedAt();
	}

	/** An unsynced log of alice's lesson of a course (c1, 会计基础, unless named), as an earlier session left it. */
	static CwStudyLogDao logged(String cwid, long endTime, long watchedAt) {
		return logged("c1", cwid, endTime, watchedAt);
	}

	/**
	 * Builds a log with status 1, an end time and watchedAt, inserts it, and returns the dao so
	 * the test can read it back.
	 */
	static CwStudyLogDao logged(String course, String cwid, long endTime, long watchedAt) {
		CwStudyLogDao logs = new CwStudyLogDao(RuntimeEnvironment.getApplication());
		CwStudyLog log = new CwStudyLog();
		log.setCwid(cwid);
		log.setCurriculumId(course);
		log.setmYear("2015");
		log.setUserId("u1");
		log.setStatus(1);
		log.setEndTime(endTime);
		log.setWatchedAt(watchedAt);
		logs.insert(log);
		return logs;
	}

	@Test
	public void watchedAtOnlyGrowsAndOnlyUpToWhatTheLessonHasLeft() throws Exception {
		PlayTest.media("cw11", 1200);
		// The earlier session ended at 90 s, with 60 s counted as watched.
		CwStudyLogDao logs = logged("cw11", 90000, 60000);
		PlayActivity_ play = PlayTest.openCourse();
		PlayTest.confirmMobileData();
		assertEquals("第一讲 会计要素", ((TextView) play.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		// offline, nothing is uploaded: the log keeps what it counted
		shadowOf((ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PlayVideoFragment player = player(play);
		player.insertStudyLog(80000); // backwards from 90 s
		// Moving backwards adds nothing.
		assertEquals(60000, watched(logs));
		player.insertStudyLog(150000); // forwards by 60 s
		// Moving forward adds the difference from the last end time: 60000 + (150000 - 90000) =
		// 120000.
		assertEquals(120000, watched(logs));
		player.insertStudyLog(5000000); // far past the end: capped at the lesson's length less what the server counted
		long listened = new CourseWareDaoImpl(play).getById("cw11").getListenLength();
		// listenLength is multiplied by 1000 so that both sides are in ms, against a 1200 s
		// lesson.
		assertEquals(1200000 - listened * 1000, watched(logs));
	}

	@Test
	public void theCourseOpensAtTheLessonAndPointOfItsLastLogAndALessonWithoutOneFromTheStart() throws Exception {
		PlayTest.media("cw11", 1200);
		PlayTest.media("cw12", 1500);
		// Only the second lesson has a log, at 90 s.
		logged("cw12", 90000, 0);
		PlayActivity_ play = PlayTest.openCourse();
		PlayTest.confirmMobileData();
		VideoViewVer video = (VideoViewVer) play.findViewById(R.id.video);
		assertEquals("第二讲 复式记账", ((TextView) play.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		// getCurrentPosition is in ms, so 90000 reads as 90.
		assertEquals(90, video.getCurrentPosition() / 1000);
		// paused, left and reopened on mobile data: after 确定 it plays from its logged point again
		click(play, R.id.mediacontroller_play_pause);
		// Runs the pause and resume lifecycle the same way leaving and returning to the screen
		// would.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(play);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(play);
		PlayTest.confirmMobileData();
		assertEquals(90, video.getCurrentPosition() / 1000);
		// a lesson switched to without a log of its own starts from the beginning; offline, a tap on the message retries
		ConnectivityManager cm = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network is kept so that it can be restored before the retry.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		App_.getInstance().setPosition(0);
		// Points the app at position 0 and loads the first lesson, which has no log of its own.
		player(play).initData(App_.getInstance().getCourseWares().get(0));
		TextView retry = (TextView) play.findViewById(R.id.video_loading_progress1_tv);
		assertEquals("无网络连接,请联网后点击重试", retry.getText().toString());
		net.setActiveNetworkInfo(mobile);
		// With the network back, tapping the message loads the lesson again.
		retry.performClick();
		PlayTest.confirmMobileData();
		assertEquals("第一讲 会计要素", ((TextView) play.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		assertEquals(0, video.getCurrentPosition() / 1000);
	}

	@Test
	public void aFreeCourseGoesOnFromItsLoggedLessonAndFullScreenOpensAnotherCoursesListAtItsFirst() throws Exception {
		PlayTest.media("fw12", 300);
		PlayTest.media("fw21", 480);
		logIn("alice", "pw1");
		// A log for the free course f1 at 60 s into fw12.
		logged("f1", "fw12", 60000, 0);
		Intent intent = new Intent().putExtra("courseId", "f1").putExtra("teacherId", "t1").putExtra("courseYear", "2015")
				.putExtra("is_free_course", true).putExtra("courseName", "出纳实务").putExtra("teacherName", "陈老师");
		FreeCourseDetailActivity_ detail = start(FreeCourseDetailActivity_.class, intent);
		// Waits until the detail screen is playing the logged lesson.
		waitUntil(FreeCourseTest.playing(detail, "银行结算"));
		PlayTest.confirmMobileData();
		assertEquals(60, ((VideoViewVer) detail.findViewById(R.id.video)).getCurrentPosition() / 1000);
		// the logged lesson is the course's last: at its end the player asks, and plays no lesson again
		PlayTest.play(1000);
		PlayTest.drag(detail, 999);
		// Plays on past the end of the logged lesson, so the end-of-course dialog must appear.
		PlayTest.play(3000);
		assertEquals("当前播放到最后一讲,继续播放或者直接退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the teacher's other course plays in this screen; full screen, its list has no lesson of the log: its first from the start
		FreeCourseTest.tab(detail, 2);
		ListView more = (ListView) detail.findViewById(R.id.listview_more_lesson);
		// Picks the row at position 1 of the other course's lesson list.
		more.performItemClick(null, 1, 1);
		waitUntil(FreeCourseTest.playing(detail, "成本要素"));
		click(detail, R.id.mediacontroller_screen_size);
		VideoPlayerActivity_ full = next(detail);
		// The full-screen player opens on fw21, the other course's first lesson, and not on the
		// logged fw12.
		assertEquals("fw21", full.cw.getId());
	}

	/**
	 * Type 2 is multiple choice, as the test's comment says; 1 and 3 are the other kinds named in
	 * its title.
	 */
	static DBExamQuestionsEntity question(int type, String answer) {
		DBExamQuestionsEntity question = new DBExamQuestionsEntity();
		question.setBigSubject("?");
		question.setChoiceType(type);
		question.setRealAnswer(answer);
		return question;
	}

	/** A box ticked and cleared on a new multiple-choice question leaves nothing to submit. */
	static void tickAndClear() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox2)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.checkbox2)).setChecked(false);
		// With no box ticked, the submit button stays hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.question_sure).getVisibility());
	}

	static TextView ask(PlayVideoFragment player, int type, String answer) {
		// initTopic opens the question dialog, and the tip view read from it shows the verdict.
		player.initTopic(question(type, answer));
		return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qustion_solution_tip);
	}

	@Test
	public void singleMultipleAndJudgeAnswersAreJudgedByTheirChoices() throws Exception {
		PlayTest.media("cw11", 1200);
		PlayActivity_ play = PlayTest.openCourse();
		PlayTest.confirmMobileData();
		PlayVideoFragment player = player(play);
		TextView tip = ask(player, 1, "A");
		// A single choice is judged as soon as it is clicked; radio_button2 against answer A is
		// wrong.
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_button2).performClick();
		assertEquals("回答错误，请参考正确答案.", tip.getText().toString());
		tip = ask(player, 3, "2");
		// Against the answer "2", radio_button9 is judged correct.
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_button9).performClick();
		assertEquals("回答正确.", tip.getText().toString());
		// multiple choice: every chosen box, in order, against "A,C"; judged on submit
		tip = ask(player, 2, "A,C");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.checkbox3)).setChecked(true);
		// Boxes 1 and 3, submitted together, match "A,C".
		dialog.findViewById(R.id.question_sure).performClick();
		assertEquals("回答正确.", tip.getText().toString());
		tip = ask(player, 2, "A,C");
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		// Box 1 alone does not match "A,C".
		dialog.findViewById(R.id.question_sure).performClick();
		assertEquals("回答错误，请参考正确答案.", tip.getText().toString());
		// each new multiple-choice question counts its own ticks, here and full screen
		ask(player, 2, "A,C");
		tickAndClear();
		click(play, R.id.mediacontroller_screen_size);
		VideoPlayerActivity_ full = next(play);
		PlayTest.confirmMobileData();
		// In full screen, box 1 is ticked and submitted against "A". The next question with
		// tickAndClear then checks that those ticks do not carry over.
		full.initTopic(question(2, "A"));
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		dialog.findViewById(R.id.question_sure).performClick();
		full.initTopic(question(2, "B"));
		tickAndClear();
	}
}
