/*
 * Shows a course list for one teacher and plays the courseware of a tapped course. The hosting
 * activity pushes courses in through moreCallBack, and pull-to-refresh reloads them with
 * MoreLessonTask. Both paths share the courses field and the lazily built adapter with afterViews.
 * A tap looks up the course, fetches its courseware with CourseWaveListTask and hands the first
 * item to videoFragment. The code expects videoFragment to have been supplied through
 * onPlayVideoCallBack before a courseware result comes back.
 */
package com.taldero.mobile.freelistening.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.FreeTeacherCourseListRes;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.CourseWaveListTask;
import com.taldero.common.tasks.MoreLessonTask;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.teacher.adapter.RelatedLessonAdapter;
import com.taldero.mobile.widget.XListView;
import com.google.inject.Inject;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * 更多课程的fragment
 */
@EFragment(R.layout.fragment_more_lesson)
public class MoreLessonFragment extends RoboBaseFragment
    implements FreeCourseDetailActivity.OnMoreLessonCallBack, AdapterView.OnItemClickListener,
    XListView.IXListViewListener {

  @ViewById(R.id.listview_more_lesson) protected XListView listview_more_lesson;
  @ViewById(R.id.tv_noCourse) protected TextView tv_noCourse;
  /**
   * Filled from the tapped course in onItemClick so the courseware callback can save them to
   * SharedPrefHelper once the list arrives.
   */
  private String courseName;
  private int courseYear;

  private RelatedLessonAdapter adapter;
  @Inject
  private Context context;
  private List<CourseEntity> courses;//更多课程信息
  private CourseWareEntity cwCourseWareEntity;

  /**
   * Set by the activity through onPlayVideoCallBack, or created and added by initVideo when still
   * null.
   */
  private PlayVideoFragment_ videoFragment;

  /**
   * teacherId, courseId and year start from the intent extras in onCreate and are later sent as
   * MoreLessonTask parameters; moreCallBack overwrites teacherId and year, but courseId only ever
   * comes from the intent.
   */
  private String teacherId;
  private String teacherName;
  private String courseId;
  private String year;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.teacherName = getActivity().getIntent().getStringExtra("teacherName");//获取老师名字
    // The "courseYear" extra lands in the String year, not in the int courseYear field, which
    // holds the tapped course's year.
    this.year = getActivity().getIntent().getStringExtra("courseYear");//获取课程属于哪一个年度
    this.teacherId = getActivity().getIntent().getStringExtra("teacherId");//获取老师id
    this.courseId = getActivity().getIntent().getStringExtra("courseId");//获取课程id
  }

  /**
   * moreCallBack can run before the views are bound, so the adapter may already exist here holding
   * courses; this method attaches it to the list and shows or hides the empty message from the
   * same data.
   */
  @AfterViews public void afterViews() {
    if (adapter == null) {
      adapter = new RelatedLessonAdapter(getActivity());
    }
    if (courses == null || courses.size() == 0) {
      tv_noCourse.setVisibility(View.VISIBLE);
      tv_noCourse.setText("暂无" + teacherName + "老师的更多课程");
    } else {
      tv_noCourse.setVisibility(View.GONE);
    }
    adapter.setCourses(courses);
    listview_more_lesson.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    listview_more_lesson.setOnItemClickListener(this);

    // Pull-to-refresh is on and load-more is off, which is why onLoadMore can stay empty.
    listview_more_lesson.setPullRefreshEnable(true);
    listview_more_lesson.setPullLoadEnable(false);
    listview_more_lesson.setRefreshTime(DateUtil.getCurrentTime());
    listview_more_lesson.setXListViewListener(this);
  }

  /**
   * 获取课件列表
   */
  public void getCourseWareList(String courseId) {
    // Offline, no task runs and a toast is shown only while the fragment is still attached to an
    // activity.
    if (NetworkUtil.isNetworkAvailable(getActivity())) {
      CourseWaveListTask courseWaveListTask =
          RoboGuice.getInjector(context).getInstance(CourseWaveListTask.class);
      courseWaveListTask.setCourseId(courseId);
      courseWaveListTask.execute(new AsyncTaskHandlerImpl<Void, Void, CourseWareRes>() {

            @Override public void onTaskStart() {
              super.onTaskStart();
              showProgressDialog(context);
            }

            @Override public void onTaskFinish(CourseWareRes result) {
              super.onTaskFinish(result);
              dismissProgressDialog();
              // Only a non-empty courseware list is acted on: it is stored in App_, the tapped
              // course's name and year are saved, and item 0 is passed to the player before
              // initVideo runs.
              if (result.getCourseWares() != null && !result.getCourseWares().isEmpty()) {
                App_.getInstance().setCourseWares(result.getCourseWares());
                SharedPrefHelper.getInstance().setCourseName(courseName);
                SharedPrefHelper.getInstance().setCourseYear(courseYear);
                videoFragment.initData(result.getCourseWares().get(0));
                initVideo();
              }
            }

            @Override public void onTaskFailed(CourseWareRes result, Exception exception) {
              super.onTaskFailed(result, exception);
              dismissProgressDialog();
              FailComment.showMsg(exception, context);
            }
          }, new Void[0]);
    } else {
      if (getActivity() != null) {
        Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * 播放视频
   */
  public void initVideo() {
    // A new player is added to the activity's media_play_fragment container; an existing one is
    // re-initialised with initData() instead.
    if (videoFragment == null) {
      videoFragment = new PlayVideoFragment_();
      getActivity().getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.media_play_fragment, videoFragment)
          .commit();
    } else {
      videoFragment.initData();
    }
  }

  /**
   * Called by the activity with fresh data; tv_noCourse is null-checked because this may arrive
   * before the views are bound, and the list view is not touched here since afterViews attaches
   * the adapter.
   */
  @Override public void moreCallBack(List<CourseEntity> courses, String teacherId, String year) {
    this.teacherId = teacherId;
    this.courses = courses;
    this.year = year;
    if (adapter == null) {
      adapter = new RelatedLessonAdapter(getActivity());
    }
    if (tv_noCourse != null) {
      if (courses == null || courses.size() == 0) {
        tv_noCourse.setVisibility(View.VISIBLE);
        tv_noCourse.setText("暂无" + teacherName + "老师的更多课程");
      } else {
        tv_noCourse.setVisibility(View.GONE);
      }
    }
    adapter.setCourses(courses);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Row 0 is treated as sitting ahead of the course data, so a tap at position 3 reads
    // courses.get(2).
    if (courses.get(position - 1) != null) {
      courseName = courses.get(position - 1).getCourseName();
      courseYear = courses.get(position - 1).getYear();
      getCourseWareList(courses.get(position - 1).getCourseId());
    }
  }

  @Override public void onPlayVideoCallBack(PlayVideoFragment_ videoFragment) {
    this.videoFragment = videoFragment;
  }

  /**
   * Without a network the refresh indicator is stopped at once so it does not spin forever.
   */
  @Override public void onRefresh() {
    //刷新更多课程
    if (!NetworkUtil.isNetworkAvailable(context)) {
      listview_more_lesson.stopRefresh();
    } else {
      MoreLessonTask moreLessonTask =
          RoboGuice.getInjector(context).getInstance(MoreLessonTask.class);
      moreLessonTask.setTeacherId(teacherId);
      moreLessonTask.setCourseId(courseId);
      moreLessonTask.setYear(year);
      // Start index 0 reloads from the beginning, and a non-null result replaces the whole courses
      // list rather than appending to it.
      moreLessonTask.setStartIndex(0);
      moreLessonTask.execute(new AsyncTaskHandlerImpl<Void, Void, FreeTeacherCourseListRes>() {
        @Override
        public void onTaskFailed(FreeTeacherCourseListRes result, Exception exception) {
          super.onTaskFailed(result, exception);
          listview_more_lesson.stopRefresh();
        }

        @Override public void onTaskFinish(FreeTeacherCourseListRes result) {
          super.onTaskFinish(result);
          listview_more_lesson.stopRefresh();
          listview_more_lesson.setRefreshTime(DateUtil.getCurrentTime());
          // A null result keeps the current list; the refresh indicator is stopped either way.
          if (result != null) {
            courses = result.getTeacherCourses();
            adapter.setCourses(courses);
            adapter.notifyDataSetChanged();
          }
        }
      }, new Void[0]);
    }
  }

  @Override public void onLoadMore() {
  }
}
