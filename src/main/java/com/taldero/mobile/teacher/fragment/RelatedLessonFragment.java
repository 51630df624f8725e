/*
 * Shows related courses in a pull-to-refresh list inside the course detail screen. The courses
 * arrive either from the host activity through relatedCallBack or from a refresh task, which
 * fetches the list again from index 0 for the course id and year in the activity's intent. Tapping
 * a row fetches that course's course wares and stores them in the application object. The row's
 * name and year go to shared preferences, and then a video player fragment is either added or told
 * to load the new data. The callback can come before the views are bound, so the adapter and the
 * empty label are handled on both paths.
 */
package com.taldero.mobile.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.FreeCourseListRes;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.CourseWaveListTask;
import com.taldero.common.tasks.RelatedLessonTask;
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

@EFragment(R.layout.fragment_related_lesson)
public class RelatedLessonFragment extends RoboBaseFragment implements FreeCourseDetailActivity.OnRelatedLessonCallBack,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private RelatedLessonAdapter adapter;
	private List<CourseEntity> courses;
	private PlayVideoFragment_ videoFragment;
	@ViewById(R.id.listview_related_lesson)
	protected XListView listview_related_lesson;
	@ViewById(R.id.tv_noCourse)
	protected TextView tv_noCourse;
	@Inject
	private Context context;
	private String courseId;
	private String year;
	private String courseName;
	private int courseYear;

	/**
	 * Reads the course id and year from the host activity's intent once, for later use by
	 * onRefresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		Intent intent = activity.getIntent();
		courseId = intent.getStringExtra("courseId");
		year = intent.getStringExtra("courseYear");
	}
	
	
	
	@AfterViews
	public void afterViews() {
		// The adapter may already exist if relatedCallBack ran before the views were bound.
		if(null == adapter) adapter = new RelatedLessonAdapter(getActivity());
		// The empty-state label shows when no courses have arrived yet, or when the list is empty.
		if(null != tv_noCourse) {
			if(null == courses || courses.size() == 0) tv_noCourse.setVisibility(View.VISIBLE);
			else tv_noCourse.setVisibility(View.GONE);
		}
		
		// Pull-to-refresh is on and load-more is off, so only onRefresh is ever triggered and
		// onLoadMore stays empty.
		listview_related_lesson.setPullRefreshEnable(true); 	// 设置下拉刷新
		listview_related_lesson.setPullLoadEnable(false); 		// 设置加载更多
		listview_related_lesson.setRefreshTime(DateUtil.getCurrentTime());
		listview_related_lesson.setXListViewListener(this);
		// Binds any courses that were delivered before the views existed.
		adapter.setCourses(courses);
		listview_related_lesson.setAdapter(adapter);
		listview_related_lesson.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void relatedCallBack(List<CourseEntity> courses) {
		this.courses = courses;
		if(null == adapter) adapter = new RelatedLessonAdapter(getActivity());
		if(null != tv_noCourse) {
			if(null == courses || courses.size() == 0) tv_noCourse.setVisibility(View.VISIBLE);
			else tv_noCourse.setVisibility(View.GONE);
		}
		adapter.setCourses(courses);
		// If the list view is not bound yet, afterViews attaches this same adapter later.
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * 获取课件列表
	 */
	public void getCourseWareList(String courseId) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			// Offline, a detached fragment just returns, because a toast needs the activity as its
			// context.
			if (null == getActivity()) return;
			Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		// The task instance comes from the injector, so its own injected fields are filled in.
		CourseWaveListTask task = RoboGuice.getInjector(context).getInstance(CourseWaveListTask.class);
		task.setCourseId(courseId);
		task.execute(new AsyncTaskHandlerImpl<Void, Void, CourseWareRes>() {

			@Override
			public void onTaskStart() {
				super.onTaskStart();
				showProgressDialog(context);
			}

			@Override
			public void onTaskFinish(CourseWareRes result) {
				super.onTaskFinish(result);
				dismissProgressDialog();
				// Course wares that are null leave everything unchanged. Otherwise the wares go to
				// the application object, and the name and year captured in onItemClick go to
				// preferences, before the player is started.
				if (null != result.getCourseWares()) {
					App_.getInstance().setCourseWares(result.getCourseWares());
					SharedPrefHelper.getInstance().setCourseName(courseName);
					SharedPrefHelper.getInstance().setCourseYear(courseYear);
					initVideo();
				}
			}

			@Override
			public void onTaskFailed(CourseWareRes result, Exception exception) {
				super.onTaskFailed(result, exception);
				dismissProgressDialog();
				FailComment.showMsg(exception, context);
			}
		});
	}

	// 在播放列表点击视频后初始化视频
	public void initVideo() {
		// The first tap adds a new player fragment to the media_play_fragment container. Later
		// taps reuse it, and so does a player handed over by onPlayVideoCallBack, which stops a
		// second player from being added.
		if (null == videoFragment) {
			videoFragment = new PlayVideoFragment_();
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.media_play_fragment, videoFragment).commit();
		} else {
			videoFragment.initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//-1的目的：有头的话，head算一位
		// For example, tapping the first course gives position 1 and so index 0.
		if (courses != null && courses.get(position - 1) != null) {
			// The name and year are kept in fields because the task callback reads them after this
			// method returns.
			courseName = courses.get(position - 1).getCourseName();
			courseYear = courses.get(position - 1).getYear();
			getCourseWareList(courses.get(position - 1).getCourseId());// 获取当前课程对应的课件
		}
	}
	
	@Override
	public void onPlayVideoCallBack(PlayVideoFragment_ fragment) {
		// The activity hands over an existing player so that initVideo reuses it.
		this.videoFragment = fragment;
	}
	@Override
	public void onRefresh() {
		// Offline, the refresh header is stopped at once so it does not keep spinning.
		if(!NetworkUtil.isNetworkAvailable(context)){
			listview_related_lesson.stopRefresh();
			return;
		}
		RelatedLessonTask task = RoboGuice.getInjector(context).getInstance(RelatedLessonTask.class);
		task.setCourseId(courseId);
		task.setYear(year);
		// The fetch starts at index 0, so the result replaces the whole list instead of adding to
		// it.
		task.setStartIndex(0);
		task.execute(new AsyncTaskHandlerImpl<Void, Void, FreeCourseListRes>() {

			@Override
			public void onTaskFinish(FreeCourseListRes result) {
				super.onTaskFinish(result);
				// The refresh header is stopped on both success and failure.
				listview_related_lesson.stopRefresh();
				listview_related_lesson.setRefreshTime(DateUtil.getCurrentTime());
				if(null != result){
					// The fetched list replaces the one from relatedCallBack, so later clicks
					// index into the fetched list.
					courses = result.getCourses();
					adapter.setCourses(courses);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onTaskFailed(FreeCourseListRes result, Exception exception) {
				super.onTaskFailed(result, exception);
				listview_related_lesson.stopRefresh();
			}
		});

	}


	/**
	 * Left empty, since load-more is disabled in afterViews.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
