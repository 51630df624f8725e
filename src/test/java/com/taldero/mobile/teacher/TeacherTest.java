/*
 * Exercises the teacher screens. DongAoTeacherActivity_ builds one tab per category from the
 * server and lists that category's teachers. A teacher opens TeacherDetailActivity_, whose second
 * tab lists related courses that open FreeCourseDetailActivity_. The teachers helper is a
 * waitUntil condition that holds once the visible teacher list has n rows. The last test reads
 * ITeacherDao from the RoboGuice injector to see what the screen stored.
 */
package com.taldero.mobile.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.teacher.dao.ITeacherDao;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
import com.taldero.mobile.teacher.activity.DongAoTeacherActivity_;
import com.taldero.mobile.teacher.activity.TeacherDetailActivity_;
import com.taldero.test.AppTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Job 21: teachers by category, a teacher's detail and one of the teacher's courses. */
public class TeacherTest extends AppTest {

	/** The teachers shown on the current tab number n. */
	static Callable<Boolean> teachers(final Activity screen, final int n) {
		// findViewById returns null until the page's fragment has a view, and the condition then
		// stays false so waitUntil keeps polling.
		return new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.listview_teacher);
				return list != null && list.getAdapter().getCount() == n;
			}
		};
	}

	@Test
	public void categoryTabsListTeachersWhoseDetailOpensTheirCourses() throws Exception {
		DongAoTeacherActivity_ teachers = start(DongAoTeacherActivity_.class, new Intent());
		// The tab strip's first child holds one view per category. The wait below needs all three,
		// since they arrive from the server.
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) teachers.findViewById(R.id.tab_indicator)).getChildAt(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildCount() == 3;
			}
		});
		assertEquals("税务", ((TextView) tabs.getChildAt(1)).getText().toString());
		// The first tab's category must list two teachers.
		waitUntil(teachers(teachers, 2));
		((ListView) teachers.findViewById(R.id.listview_teacher)).performItemClick(null, 0, 0);
		TeacherDetailActivity_ detail = next(teachers);
		// The introduction is loaded into the WebView as data with a base URL, so the shadow's
		// last loaded data must equal the text.
		assertEquals("注册会计师，主讲会计基础", shadowOf((WebView) detail.findViewById(R.id.webview_introduce)).getLastLoadDataWithBaseURL().data);
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1).performClick();
		// The tab click switches the pager; idling lets the page change and the course request
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView courses = (ListView) detail.findViewById(R.id.listview_related_lesson);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter holds two rows besides the courses, so a count of 9 means 7 courses.
				return courses.getAdapter().getCount() - 2 == 7;
			}
		});
		// Position 2 must open course f2.
		courses.performItemClick(null, 2, 2);
		FreeCourseDetailActivity_ course = next(detail);
		assertEquals("f2", course.getIntent().getStringExtra("courseId"));
	}

	/** A swipe to the courses page moves the tab's highlight with it. */
	@Test
	public void theTabFollowsASwipe() throws Exception {
		// Opened directly with teacherId t1, without the teacher list.
		TeacherDetailActivity_ detail = start(TeacherDetailActivity_.class, new Intent().putExtra("teacherId", "t1"));
		((ViewPager) detail.findViewById(R.id.viewPager_teacher)).setCurrentItem(1);
		// Idling runs the pager's page-change callbacks, which move the tab's selected state.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1).isSelected());
	}

	/** A category's teachers are fetched on its first visit and stored, replacing that category's rows; later visits read the store. */
	@Test
	public void teachersAreStoredAndReplacedByCategory() throws Exception {
		ITeacherDao dao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ITeacherDao.class);
		// The first screen's visit fetches tc1's teachers and stores them.
		waitUntil(teachers(start(DongAoTeacherActivity_.class, new Intent()), 2));
		DongAoTeacherActivity_ again = start(DongAoTeacherActivity_.class, new Intent());
		waitUntil(teachers(again, 2));
		// Two rows after two visits: the second visit's rows replaced the first's instead of
		// adding to them.
		assertEquals(2, dao.queryByCategoryId("tc1").size());
		dao.deleteByCategoryId("tc1");
		ViewPager pager = (ViewPager) again.findViewById(R.id.viewPager_teacher);
		// Moving two pages away and back without animation makes the first page load again. After
		// the store was emptied, it shows zero rows, so it reads the store and does not fetch
		// again.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		View first = again.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(0, ((ListView) first.findViewById(R.id.listview_teacher)).getCount());
	}
}
