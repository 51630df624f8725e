/*
 * Lists a teacher's courses, using the related-lesson layout with pull-to-refresh and load-more
 * both turned off. The courses arrive only through relatedCallBack. Tapping a row opens the
 * free-course detail activity, passing the course's fields as extras and saving its name and year
 * in preferences first. getCourseWareList fetches the course wares for a course id and stores them
 * with that course's name and year, without starting playback.
 */
package com.taldero.mobile.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.CourseWaveListTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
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
public class TeacherLessonFragment extends RoboBaseFragment implements FreeCourseDetailActivity.OnRelatedLessonCallBack,AdapterView.OnItemClickListener {
	private RelatedLessonAdapter adapter;
	private List<CourseEntity> courses;
	@ViewById(R.id.listview_related_lesson)
	protected XListView listview_related_lesson;
	@Inject
	private Context context;
	private String courseName;
	private int courseYear;
	
	@AfterViews
	public void afterViews() {
		// Created lazily on both paths, because relatedCallBack may run before the views are
		// bound.
		if(null == adapter) 
			adapter = new RelatedLessonAdapter(getActivity());
		adapter.setCourses(courses);
		listview_related_lesson.setAdapter(adapter);
		listview_related_lesson.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		//禁止刷新和加载
		listview_related_lesson.setPullRefreshEnable(false); 	// 设置下拉刷新
		listview_related_lesson.setPullLoadEnable(false); 		// 设置加载更多
	}

	@Override
	public void relatedCallBack(List<CourseEntity> courses) {
		// If this comes before afterViews, afterViews binds the stored list to the list view.
		this.courses = courses;
		if(null == adapter) 
			adapter = new RelatedLessonAdapter(getActivity());
		adapter.setCourses(courses);
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * 获取课件列表
	 */
	public void getCourseWareList(String courseId) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			if (null == getActivity()) return;
			Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		// The name and year stored with the wares are those of the listed course with this id.
		for (int i = 0; courses != null && i < courses.size(); i++) {
			// The loop does not break. If the id appears twice the last match sets the fields, and
			// if nothing matches they keep their earlier values.
			if (courses.get(i).getCourseId().equals(courseId)) {
				courseName = courses.get(i).getCourseName();
				courseYear = courses.get(i).getYear();
			}
		}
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
				// Course wares that are null change nothing. Unlike the related-lesson screen, no
				// player is started here.
				if (null != result.getCourseWares()) {
					App_.getInstance().setCourseWares(result.getCourseWares());
					SharedPrefHelper.getInstance().setCourseName(courseName);
					SharedPrefHelper.getInstance().setCourseYear(courseYear);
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

	/**
	 * Left empty: this screen keeps no player fragment.
	 */
	@Override
	public void onPlayVideoCallBack(PlayVideoFragment_ fragment) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view counts a header as position 0, so the first course is at position 1, which
		// is index 0.
		if(null != courses && null !=  courses.get(position - 1)){
			CourseEntity courseEntity = courses.get(position-1);
			Intent intent= new Intent(getActivity(),FreeCourseDetailActivity_.class);
			intent.putExtra("desc", courseEntity.getCourseIntroduction());
			// Appending an empty string turns the year into a String extra, which is how
			// RelatedLessonFragment.onCreate reads "courseYear".
			intent.putExtra("courseYear", courseEntity.getYear() + "");
			intent.putExtra("courseId", courseEntity.getCourseId());
			intent.putExtra("teacherId", courseEntity.getTeacherId());
			intent.putExtra("is_free_course", true);
			intent.putExtra("courseName", courseEntity.getCourseName());
			intent.putExtra("teacherName", courseEntity.getTeacherName());
			// Preferences are written before the activity starts, so they already hold this course
			// when it opens.
			SharedPrefHelper.getInstance().setCourseName(courseEntity.getCourseName());
			SharedPrefHelper.getInstance().setCourseYear(courseEntity.getYear());
			startActivity(intent);
		}
		
		
	}
	
}
