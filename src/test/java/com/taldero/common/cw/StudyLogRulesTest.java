package com.taldero.common.cw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.media.PlayTest;
import com.taldero.mobile.media.PlayVideoFragment;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.test.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules under jobs 12–14: where a lesson starts, how the study log grows, how answers are judged. */
public class StudyLogRulesTest extends AppTest {

	static PlayVideoFragment player(PlayActivity_ play) {
		return (PlayVideoFragment) play.getSupportFragmentManager().findFragmentById(R.id.media_play_fragment);
	}

	static long watched(CwStudyLogDao logs) {
		return logs.query("u1", 1, "cw11", "2015").getWatchedAt();
	}

	@Test
	public void watchedAtOnlyGrowsAndOnlyUpToWhatTheLessonHasLeft() throws Exception {
		PlayTest.media("cw11", 1200);
		CwStudyLogDao logs = new CwStudyLogDao(RuntimeEnvironment.getApplication());
		CwStudyLog log = new CwStudyLog();
		log.setCwid("cw11");
		log.setCurriculumId("c1");
		log.setmYear("2015");
		log.setUserId("u1");
		log.setStatus(1);
		log.setEndTime(90000);
		log.setWatchedAt(60000);
		logs.insert(log);
		PlayActivity_ play = PlayTest.openCourse();
		PlayTest.confirmMobileData();
		assertEquals("第一讲 会计要素", ((TextView) play.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		// offline, nothing is uploaded: the log keeps what it counted
		shadowOf((ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PlayVideoFragment player = player(play);
		player.insertStudyLog(80000); // backwards from 90 s
		assertEquals(60000, watched(logs));
		player.insertStudyLog(150000); // forwards by 60 s
		assertEquals(120000, watched(logs));
		player.insertStudyLog(5000000); // far past the end: capped at the lesson's length less what the server counted
		long listened = new CourseWareDaoImpl(play).getById("cw11").getListenLength();
		assertEquals(1200000 - listened * 1000, watched(logs));
	}

	static TextView ask(PlayVideoFragment player, int type, String answer) {
		DBExamQuestionsEntity question = new DBExamQuestionsEntity();
		question.setBigSubject("?");
		question.setChoiceType(type);
		question.setRealAnswer(answer);
		player.initTopic(question);
		return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qustion_solution_tip);
	}

	@Test
	public void singleMultipleAndJudgeAnswersAreJudgedByTheirChoices() throws Exception {
		PlayTest.media("cw11", 1200);
		PlayActivity_ play = PlayTest.openCourse();
		PlayTest.confirmMobileData();
		PlayVideoFragment player = player(play);
		TextView tip = ask(player, 1, "A");
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_button2).performClick();
		assertEquals("回答错误，请参考正确答案.", tip.getText().toString());
		tip = ask(player, 3, "2");
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_button9).performClick();
		assertEquals("回答正确.", tip.getText().toString());
		// multiple choice: every chosen box, in order, against "A,C"; judged on submit
		tip = ask(player, 2, "A,C");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.checkbox3)).setChecked(true);
		dialog.findViewById(R.id.question_sure).performClick();
		assertEquals("回答正确.", tip.getText().toString());
		tip = ask(player, 2, "A,C");
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		dialog.findViewById(R.id.question_sure).performClick();
		assertEquals("回答错误，请参考正确答案.", tip.getText().toString());
	}
}
