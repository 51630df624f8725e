/*
 * Checks that the help screen lists one row per entry in the help_questions array between a header
 * and a footer, and that its guide button opens GuildActivity_. The guide finishes without
 * starting anything when Enter is pressed on page index 3, or when Back is pressed. Because
 * first-in is cleared before the test, every launcher start of the guide finishes it and goes on
 * to MainActivity_. The test starts from help, then launches the guide fresh, then returns to
 * help.
 */
package com.taldero.mobile.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.R;
import com.taldero.mobile.help.activity.GuildActivity_;
import com.taldero.mobile.help.activity.HelpActivity_;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 25: help lists the questions and replays the guide, whose last page returns. */
public class HelpTest extends AppTest {

	@Test
	public void helpListsTheQuestionsAndItsGuideReturnsWithoutShowingAtLaterStarts() throws Exception {
		// Clearing first-in before anything starts is what makes the launcher starts below skip
		// the guide.
		SharedPrefHelper.getInstance().setFirstIn(false);
		HelpActivity_ help = start(HelpActivity_.class, new Intent());
		ListView list = (ListView) help.findViewById(R.id.lv_help);
		String[] questions = help.getResources().getStringArray(R.array.help_questions);
		assertEquals(questions.length, list.getAdapter().getCount() - 2); // header and footer
		// Child 0 is the header, so the first question sits at child 1.
		assertEquals(questions[0], ((TextView) list.getChildAt(1).findViewById(R.id.tv_question)).getText().toString());

		click(help, R.id.btn_guild);
		GuildActivity_ guide = next(help);
		assertFalse(guide.isFinishing());
		((ViewPager) guide.findViewById(R.id.vp_pager)).setCurrentItem(3);
		click(guide, R.id.btn_enter);
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity()); // back to help

		// A launcher intent opens the guide as the app's entry point instead of from help.
		GuildActivity_ later = start(GuildActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(later.isFinishing());
		assertEquals(MainActivity_.class, next(later).getClass());

		// left by Back, the guide is skipped at later starts as well
		click(help, R.id.btn_guild);
		// Building from the intent that help actually started keeps whatever extras help put on
		// it.
		ActivityController<GuildActivity_> again = Robolectric.buildActivity(GuildActivity_.class,
				shadowOf(help).getNextStartedActivity()).setup();
		again.get().onBackPressed();
		assertTrue(again.get().isFinishing());
		// The rest of the lifecycle is run so that this guide is fully gone before the next
		// launcher start.
		again.pause().stop().destroy();
		assertEquals(MainActivity_.class, next(start(GuildActivity_.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))).getClass());
	}
}
