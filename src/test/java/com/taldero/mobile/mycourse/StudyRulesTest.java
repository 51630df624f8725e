/*
 * Checks the data rules behind the study screens by running the app's own tasks and DAOs directly,
 * taken from the RoboGuice injector with the app's bindings. run executes a task through a handler
 * that stores either its result or its exception, then polls until one arrives. courseList and
 * catalogue set up the tasks for user u1, area 110 and a year. The tests read stored courses,
 * coursewares and download records back to check three rules: replacement per year and area, the
 * offline catalogue fallback, and that batch saving adds no duplicates.
 */
package com.taldero.mobile.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.tasks.MyCourseDetailTask;
import com.taldero.common.tasks.MyCourseListTask;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mobile.R;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.test.AppTest;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The rules jobs 9-11 rest on: the user centre's warnings, stored courses, the offline catalogue and download-all. */
@SuppressWarnings("unchecked")
public class StudyRulesTest extends AppTest {

	/**
	 * The instance comes from the application's injector, so it gets the same bindings the screens
	 * use.
	 */
	static <T> T get(Class<T> type) {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
	}

	/** Runs the task as the screens do and returns its result, or the exception it failed with. */
	static Object run(BaseHandlerAsyncTask<Void, Void, ?> task) throws Exception {
		// A one-slot array lets the anonymous handler hand a value back. A null result is stored
		// as the string "null" so that the wait, which ends on any non-null slot, also ends for
		// tasks that finish with null.
		final Object[] out = new Object[1];
		((BaseHandlerAsyncTask<Void, Void, Object>) task).execute(new AsyncTaskHandlerImpl<Void, Void, Object>() {
			public void onTaskFinish(Object result) {
				out[0] = result == null ? "null" : result;
			}

			public void onTaskFailed(Object result, Exception e) {
				out[0] = e;
			}
		});
		// Callers get the exception object as a return value rather than a throw, so they check
		// failures with instanceof.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0];
	}

	static Object courseList(String type, String year) throws Exception {
		MyCourseListTask task = get(MyCourseListTask.class);
		task.setCourseType(type);
		task.setUserId("u1");
		task.setAreaId("110");
		task.setYear(year);
		return run(task);
	}

	static Object catalogue(String courseId) throws Exception {
		MyCourseDetailTask task = get(MyCourseDetailTask.class);
		task.setCourseId(courseId);
		task.setUserId("u1");
		task.setAreaId("110");
		task.setYear("2015");
		return run(task);
	}

	/**
	 * Counts the courses with both the given year and area; a row matching only one of them is not
	 * counted.
	 */
	static int count(List<CourseEntity> courses, int year, long area) {
		int n = 0;
		for (CourseEntity c : courses) {
			if (c.getYear() == year && c.getAreaId() == area) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void userCentreWarnsWhenNoYearIsBoughtOrNoCourseChosen() throws Exception {
		for (String[] user : new String[][] {{"dave", "pw4", "未购课"}, {"erin", "pw5", "未选课"}}) {
			MainActivity_ main = StudyTest.main(user[0], user[1]);
			StudyTest.waitText(main, R.id.tv_areehome_warn_title, user[2]);
			assertEquals(View.VISIBLE, main.findViewById(R.id.rl_warn).getVisibility());
		}
	}

	@Test
	public void coursesAreStoredAndReplacedPerUserYearAndArea() throws Exception {
		logIn("alice", "pw1");
		ICourseDao dao = get(ICourseDao.class);
		// A course for the same user and year but area 330 must survive the area-110 refreshes.
		CourseEntity otherArea = new CourseEntity();
		otherArea.setUserId("u1");
		otherArea.setYear(2015);
		otherArea.setAreaId(330);
		otherArea.setCourseId("x");
		dao.insert(otherArea);
		courseList("1", "2015");
		courseList("0", "2014");
		// Fetching 2015 again must replace rows, not add to them. The result is three rows for
		// 2015 in area 110, three for 2014, one in area 330, and seven in total.
		courseList("1", "2015");
		List<CourseEntity> all = dao.queryAll();
		assertEquals(3, count(all, 2015, 110));
		assertEquals(3, count(all, 2014, 110));
		assertEquals(1, count(all, 2015, 330));
		assertEquals(7, all.size());
	}

	@Test
	public void offlineTheCatalogueComesFromTheStoredCoursewaresAndDownloadAllQueuesOnlyWhatIsMissing() throws Exception {
		logIn("alice", "pw1");
		// Online, the catalogue has two lessons, and this fetch is what leaves coursewares stored
		// for the offline call below.
		assertEquals(2, ((CourseWareRes) catalogue("c1")).getCourseWares().size());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<CourseWareEntity> stored = ((CourseWareRes) catalogue("c1")).getCourseWares();
		assertEquals("第一讲 会计要素", stored.get(0).getTitle());
		assertEquals(2, stored.size());
		// c2 was never fetched, so offline there is nothing stored and the task fails with
		// NoNetException.
		assertTrue(catalogue("c2") instanceof NoNetException);

		ICourseDownloadDao downloads = get(ICourseDownloadDao.class);
		// One lesson is saved first, so the batch adds only the missing one: two rows in all.
		// Repeating the batch returns false and adds nothing.
		assertTrue(downloads.saveCourseDownload(stored.get(1), "u1", "2015"));
		assertTrue(downloads.batchSaveCourseDownload(stored, "u1", "2015"));
		assertEquals(2, downloads.queryByCourseId("u1", "2015", "c1").size());
		assertFalse(downloads.batchSaveCourseDownload(stored, "u1", "2015"));
		assertEquals(2, downloads.queryByCourseId("u1", "2015", "c1").size());
	}
}
