/*
 * Runs each network task class against the course API, one test per route family: login, a
 * rejected token, study-time sync, my courses and course wares, regions, free courses, teachers,
 * and home with feedback. Each task comes from the RoboGuice injector, gets its parameters through
 * setters, and goes through run(). run() executes the task with a handler as a screen would, then
 * drains the main looper so the callbacks have fired. A success is returned; a failure returns
 * null and leaves the exception in the failure field. Many tests also check what the task stored
 * in the local DAOs. Tests that need a session call loggedIn first to store a token.
 */
package com.taldero.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.google.inject.Injector;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.UserCourseListRes;
import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.cw.IExamQuestionDao;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserInfoRes;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.CourseWaveStr;
import com.taldero.common.syn.bean.ListenStr;
import com.taldero.common.syn.bean.YearStr;
import com.taldero.common.teacher.dao.ITeacherDao;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.test.AppTest;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The network tasks against the course API stand-in (stubs/server), one route family each. */
public class ServerTasksTest extends AppTest {
    /**
     * Taken fresh from the application before each test.
     */
    private Injector injector;
    /**
     * Exception from the latest run's onTaskFailed; each run overwrites it, so it is null after a
     * success.
     */
    private Exception failure;

    @Before
    public void setUp() {
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
    }

    /** Runs the task as the screens do, through execute and its handler, and returns the result or null on failure. */
    @SuppressWarnings("unchecked")
    private <R> R run(BaseHandlerAsyncTask<Void, Void, R> task) throws Exception {
        // Slot 0 takes the result and slot 1 the exception; an array, because the anonymous
        // handler can only write into an effectively final reference.
        final Object[] out = new Object[2];
        task.execute(new AsyncTaskHandlerImpl<Void, Void, R>() {
            @Override
            public void onTaskFinish(R result) {
                out[0] = result;
            }

            @Override
            public void onTaskFailed(R result, Exception ex) {
                out[1] = ex;
            }
        }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        failure = (Exception) out[1];
        // Unchecked cast; null when onTaskFinish never ran.
        return (R) out[0];
    }

    /**
     * Always the same user, login type "1" and area "110"; only the password varies between calls.
     */
    private UserInfoRes login(String password) throws Exception {
        LoginTask task = injector.getInstance(LoginTask.class);
        task.setParam1("alice");
        task.setParam2(password);
        task.setLoginType("1");
        task.setAreaId("110");
        return run(task);
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordFails() throws Exception {
        // An unknown user gets code -2 from the pre-login check. The right password gives 1,
        // stores user u1 with year 2015 in its years JSON, and the wrong one gives -1.
        LoginPreTask pre = injector.getInstance(LoginPreTask.class);
        pre.setParam1("nobody");
        assertEquals(-2, run(pre).getUserInfo().getCode());

        UserInfoRes res = login("pw1");
        assertEquals(1, res.getUserInfo().getCode());
        assertNotNull(res.getMobile_access_token());
        IUserInfoDao users = injector.getInstance(IUserInfoDao.class);
        assertEquals("u1", users.query().getUserId());
        assertTrue(users.query().getYearsJsonStr().contains("2015"));

        assertEquals(-1, login("wrong").getUserInfo().getCode());
    }

    @Test
    public void aWrongTokenGivesErrcodeMinus2() throws Exception {
        // A token the server rejects: the task fails, run returns null, and the failure must be a
        // ServerErrCodeException carrying -2. Any other exception type makes the cast throw.
        SharedPrefHelper.getInstance().setMobileToken("not-a-token");
        UserCenterTask task = injector.getInstance(UserCenterTask.class);
        task.setUserId("u1");
        task.setAreaId("110");
        task.setYear("2015");
        assertNull(run(task));
        assertEquals(-2, ((ServerErrCodeException) failure).getErrcode());
    }

    private void loggedIn() throws Exception {
        // Logs in with the right password and stores the returned token in shared preferences,
        // where later tasks read it.
        SharedPrefHelper.getInstance().setMobileToken(login("pw1").getMobile_access_token());
    }

    @Test
    public void syncAddsTheListenedMinutesToUserCenterAndStudyRecord() throws Exception {
        loggedIn();
        httpsOnly(); // the user's token and id go over https alone
        UserCenterTask center = injector.getInstance(UserCenterTask.class);
        center.setUserId("u1");
        center.setAreaId("110");
        center.setYear("2015");
        // Baseline read before the sync, so the check below is relative.
        double before = run(center).getUserStudyYearInfo().getStudyMinutes();

        // Nests the sync payload: user and area, then year 2015, then course ware cw21 with "120"
        // seconds listened. fastjson serialises it into the string SynTask sends.
        CourseWaveStr cw = new CourseWaveStr();
        cw.setId("cw21");
        cw.setListenedSecond("120");
        YearStr year = new YearStr();
        year.setYear(2015);
        year.setCws(Collections.singletonList(cw));
        ListenStr listen = new ListenStr();
        listen.setUserId("u1");
        listen.setAreaId("110");
        listen.setLogs(Collections.singletonList(year));
        SynTask syn = injector.getInstance(SynTask.class);
        syn.setUserid("u1");
        syn.setListenStr(JSON.toJSONString(listen));
        assertEquals(1, run(syn).getResultCode());

        center = injector.getInstance(UserCenterTask.class);
        center.setUserId("u1");
        center.setAreaId("110");
        center.setYear("2015");
        // 120 seconds is 2 minutes, so the year's study minutes must rise by exactly 2, within
        // 0.001.
        assertEquals(before + 2, run(center).getUserStudyYearInfo().getStudyMinutes(), 0.001);

        MyStudyRecordTask record = injector.getInstance(MyStudyRecordTask.class);
        record.setUserId("u1");
        record.setAreaId("110");
        record.setYear("2015");
        // Among the recorded courses, c2 must then have status 2. The course DAO still holds 3
        // courses, so refreshing did not duplicate rows.
        for (CourseEntity c : run(record).getCourses()) {
            if (c.getCourseId().equals("c2")) assertEquals(2, c.getStatus().intValue());
        }
        assertEquals(3, injector.getInstance(ICourseDao.class).queryAll().size());
    }

    @Test
    public void myCoursesAndCoursewaresAreStoredWithTheirQuestions() throws Exception {
        // Parameters are set before the login; only the token stored before run matters.
        MyCourseListTask list = injector.getInstance(MyCourseListTask.class);
        list.setCourseType("1");
        list.setUserId("u1");
        list.setAreaId("110");
        list.setYear("2015");
        loggedIn();
        httpsOnly();
        UserCourseListRes res = run(list);
        assertEquals(2, res.getRequiredCourse().size());
        assertEquals(1, res.getElectiveCourses().size());
        // 2 required plus 1 elective make the 3 stored courses.
        assertEquals(3, injector.getInstance(ICourseDao.class).queryAll().size());

        MyCourseDetailTask detail = injector.getInstance(MyCourseDetailTask.class);
        detail.setCourseId("c1");
        detail.setUserId("u1");
        detail.setAreaId("110");
        detail.setYear("2015");
        CourseWareRes cws = run(detail);
        assertEquals(2, cws.getCourseWares().size());
        // Both of c1's course wares are stored, and cw11's 2 exam questions with them.
        assertEquals(2, injector.getInstance(ICourseWareDao.class).queryListByCourseId("u1", "2015", "c1").size());
        assertEquals(2, injector.getInstance(IExamQuestionDao.class).queryList("u1", "2015", "c1", "cw11").size());
    }

    @Test
    public void regionsAreStoredAndSearched() throws Exception {
        // All 5 regions are returned and stored; searching "江" matches 2 of them.
        assertEquals(5, run(injector.getInstance(CityListTask.class)).getCitys().size());
        assertEquals(5, injector.getInstance(ICityDao.class).queryForAll().size());
        SearchCityListTask search = injector.getInstance(SearchCityListTask.class);
        search.setSearchStr("江");
        assertEquals(2, run(search).getCitys().size());
    }

    @Test
    public void freeCoursesArePagedByStartIndex() throws Exception {
        // 8 free course categories.
        assertEquals(8, run(injector.getInstance(FreeCourseTypeTask.class)).getCourseCategorys().size());
        int[] pages = new int[2];
        for (int i = 0; i < 2; i++) {
            FreeCourseListTask list = injector.getInstance(FreeCourseListTask.class);
            list.setCourseTypeId("k1");
            // Start index "0" and then "10": the first page holds 10 and the second the remaining
            // 2 of category k1.
            list.setStartIndex("" + i * 10);
            pages[i] = run(list).getFreeCourses().size();
        }
        assertEquals(10, pages[0]);
        assertEquals(2, pages[1]);
        FreeCourseDetailTask detail = injector.getInstance(FreeCourseDetailTask.class);
        detail.setCourseId("f1");
        detail.setTeacherId("t1");
        detail.setYear("2015");
        // Detail of course f1 by teacher t1 has 2 course wares.
        assertEquals(2, run(detail).getCourseWares().size());
    }

    @Test
    public void teachersAreStoredByCategory() throws Exception {
        // 3 teacher categories; tc1 lists 2 teachers, and the DAO returns the same 2 when filtered
        // by that category.
        assertEquals(3, run(injector.getInstance(TeacherCategoryTask.class)).getTeacherCategorys().size());
        TeacherListTask list = injector.getInstance(TeacherListTask.class);
        list.setCategoryId("tc1");
        assertEquals(2, run(list).getTeachers().size());
        assertEquals(2, injector.getInstance(ITeacherDao.class).queryByCategoryId("tc1").size());
    }

    @Test
    public void homeIsCachedAndFeedbackIsAccepted() throws Exception {
        // Size "4" returns 4 free courses, and the cached home in the DAO holds the same 4.
        DefaultHomeTask home = injector.getInstance(DefaultHomeTask.class);
        home.setSize("4");
        assertEquals(4, run(home).getFreeCourses().size());
        assertEquals(4, injector.getInstance(IDBDefaultHomeDao.class).query().getFreeCourses().size());
        httpsOnly(); // the user's id and words go over https alone
        FeedbackTask feedback = injector.getInstance(FeedbackTask.class);
        feedback.setUserId("u1");
        feedback.setContent("字幕很清楚");
        assertTrue(run(feedback).isResult());
    }
}
