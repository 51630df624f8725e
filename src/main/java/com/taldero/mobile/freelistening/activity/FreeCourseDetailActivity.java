/*
 * Shows a free trial course as a video player fragment above a three-tab pager. The tabs hold the
 * course description, related courses and the teacher's other courses. Once views are bound, it
 * reads the course id, teacher id, year, description and teacher name from the launching intent,
 * then sets up the pager and the player and starts a detail task. Fragments of the three tab types
 * register through onAttachFragment, which gives them whatever data is already held. When the task
 * finishes, the activity pushes the new lists to the registered fragments, so a tab gets its data
 * whether it attaches before or after the response.
 */
package com.taldero.mobile.freelistening.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.taldero.common.api.RequestManager;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.FreeCourseDetailRes;
import com.taldero.common.manager.AppManager;
import com.taldero.common.tasks.FreeCourseDetailTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.adapter.FreeDetailCoursePagerAdapter;
import com.taldero.mobile.freelistening.fragment.MoreLessonFragment_;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.teacher.fragment.RelatedLessonFragment_;
import com.taldero.mobile.teacher.fragment.TeacherIntroduceFragment_;
import com.taldero.mobile.widget.UnderlinePageIndicatorEx;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_free_course_detail)
@RoboGuice
public class FreeCourseDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	@Inject
	private Context context;
	@ViewById(R.id.viewPager_course_detail)
	protected ViewPager viewPager_course_detail;
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;
	private final static String[] titles = { "课程简介", "相关课程", "更多课程" ,};
	@ViewById(R.id.underline_indicator)
	protected UnderlinePageIndicatorEx mUnderlinePageIndicator;

	private FreeDetailCoursePagerAdapter detailPagerAdapter;

	private String desc;
	private String courseId;
	private String teacherId;
	/**
	 * The three callbacks are set only in onAttachFragment and stay null until the matching
	 * fragment attaches, which is why every push below checks them first.
	 */
	private OnIntriduceCallBack introduceCallBack;
	private OnRelatedLessonCallBack lessonCallBack;
	/**
	 * Null until the detail task finishes; a tab attaching earlier is handed null.
	 */
	private List<CourseEntity> courses;
	private PlayVideoFragment_ playVideoFragment;
	private String year;
	private boolean isFreeCourse;
	private OnMoreLessonCallBack moreLessonCallBack;
	private List<CourseEntity> teacherCourses;// 教师的相关课程
	private String teacherName;// 讲师姓名

	private Dialog progressDialog;
	private Dialog warnDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar is dropped here because requestWindowFeature only takes effect before the
		// window content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered with the app-wide manager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@AfterViews
	public void afterViews() {
		desc = getIntent().getStringExtra("desc");
		// A fragment restored on recreation attached before desc was read.
		if (introduceCallBack != null) {
			introduceCallBack.callBack(desc);
		}
		courseId = getIntent().getStringExtra("courseId");
		teacherId = getIntent().getStringExtra("teacherId");
		year = getIntent().getStringExtra("courseYear");
		isFreeCourse = getIntent().getBooleanExtra("is_free_course", false);

		teacherName = getIntent().getStringExtra("teacherName");

		detailPagerAdapter = new FreeDetailCoursePagerAdapter(
				getSupportFragmentManager());
		// A missing name becomes empty, so the third title is just the bare suffix rather than
		// starting with "null".
		if (teacherName == null) {
			teacherName = "";
		}
		// titles is static, so this overwrites the third title for every instance. Each launch
		// sets it again before setTitles.
		titles[2] = teacherName + "更多课程";
		detailPagerAdapter.setTitles(titles);
		// The player is set up before the request starts, so the finished task always finds it and
		// only re-initialises it.
		initVideo();
		initAdapter();
		getCourseDetail();
	}

	public void initVideo() {

		// The first call adds the player, or takes the one restored on recreation. Later calls,
		// such as the one after the detail task finishes, re-initialise the same fragment instead
		// of adding a second one.
		if (playVideoFragment == null) {
			playVideoFragment = (PlayVideoFragment_) getSupportFragmentManager().findFragmentById(R.id.media_play_fragment);
			if (playVideoFragment == null) {
				playVideoFragment = new PlayVideoFragment_();
				getSupportFragmentManager().beginTransaction()
						.add(R.id.media_play_fragment, playVideoFragment).commit();
			}
		} else {
			playVideoFragment.initData();
		}

		if (null != lessonCallBack) {
			lessonCallBack.onPlayVideoCallBack(playVideoFragment);
		}
		if (null != moreLessonCallBack) {
			moreLessonCallBack.onPlayVideoCallBack(playVideoFragment);
		}
	}

	public void initAdapter() {
		// The adapter goes on first because the indicators read the pager's adapter when they are
		// bound to it.
		viewPager_course_detail.setAdapter(detailPagerAdapter);
		// The pager keeps one listener, the last indicator bound: the tab indicator, which passes
		// every page event on to the underline indicator.
		mUnderlinePageIndicator.setViewPager(viewPager_course_detail);
		mTabPageIndicator.setViewPager(viewPager_course_detail);

		// With fading off, the underline stays visible instead of disappearing when the pager is
		// idle.
		mUnderlinePageIndicator.setFades(false);
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
	}

	/*
	 * 获取免费试听详细课程
	 */
	public void getCourseDetail() {
		// With no network only a toast appears; no task runs and the course lists stay null.
		if (NetworkUtil.isNetworkAvailable(this)) {

			FreeCourseDetailTask freeCourseDetailTask = roboguice.RoboGuice
					.getInjector(context).getInstance(
							FreeCourseDetailTask.class);
			freeCourseDetailTask.setCourseId(courseId);
			freeCourseDetailTask.setStartIndex(null);
			freeCourseDetailTask.setTeacherId(teacherId);
			freeCourseDetailTask.setYear(year);

			freeCourseDetailTask
					.execute(
							new AsyncTaskHandlerImpl<Void, Void, FreeCourseDetailRes>() {

								@Override
								public void onTaskStart() {
									super.onTaskStart();

									// The loading dialog stays up until the task either finishes
									// or fails.
									showProgressDialog();
								}

								public void onTaskFinish(
										FreeCourseDetailRes response) {
									super.onTaskFinish(response);
									dismissProgressDialog();

									// Kept in fields so a tab attaching later still receives them
									// through onAttachFragment.
									courses = response.getCourses();
									teacherCourses = response
											.getTeacherCourses();

									// Courseware is stored app-wide before initVideo
									// re-initialises the player.
									App_.getInstance().setCourseWares(
											response.getCourseWares());

									initVideo();

									// Skipped when the tab has not attached yet or the response
									// has no list; a tab that attaches later gets the stored list
									// instead.
									if (null != lessonCallBack
											&& null != courses) {
										lessonCallBack.relatedCallBack(courses);
									}
									if (null != moreLessonCallBack
											&& null != teacherCourses) {
										moreLessonCallBack.moreCallBack(
												teacherCourses, teacherId, year);
									}
								};

								public void onTaskFailed(
										FreeCourseDetailRes result,
										Exception exception) {
									super.onTaskFailed(result, exception);
									// On failure the lists keep their earlier values, and the tabs
									// are not notified.
									dismissProgressDialog();
									FailComment.showMsg(exception, context);
								}
							});

		} else {
			Toast.makeText(this, R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载提示
	 */
	protected void showProgressDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.loading_layout,
				null);
		// A dialog already on screen is closed first, so repeated task starts leave only one
		// loading dialog visible.
		if (null != progressDialog) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		progressDialog = new Dialog(this, R.style.customDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(view);
		progressDialog.show();
	}

	public void dismissProgressDialog() {

		// With no dialog, or one already hidden, nothing happens and the reference is kept.
		if (null != progressDialog) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Runs on the UI thread whatever thread calls it. One Dialog is reused, with fresh content
	 * inflated on each call.
	 */
	@UiThread
	protected void showWarningDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_warn,
				null);
		if (warnDialog == null) {
			warnDialog = new Dialog(this, R.style.customDialog);
		}
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.setContentView(view);
		warnDialog.show();

		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);

		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming the warning also closes the activity.
				warnDialog.dismiss();

				FreeCourseDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Fragments implement these interfaces to receive data from the activity; each method may be
	 * called more than once, and with null data.
	 */
	public interface OnIntriduceCallBack {
		void callBack(String desc);
	}

	public interface OnRelatedLessonCallBack {
		void relatedCallBack(List<CourseEntity> courses);

		void onPlayVideoCallBack(PlayVideoFragment_ playVideoFragment);
	}

	public interface OnMoreLessonCallBack {
		void moreCallBack(List<CourseEntity> teacherCourses, String teacherId,
				String year);

		void onPlayVideoCallBack(PlayVideoFragment_ playVideoFragment);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each new attach stores the fragment as the callback and immediately passes in the
		// current data, which may still be null. The cast fails if a fragment of one of these
		// classes does not implement the interface.
		if (fragment instanceof TeacherIntroduceFragment_) {
			introduceCallBack = (OnIntriduceCallBack) fragment;
			introduceCallBack.callBack(desc);
		} else if (fragment instanceof RelatedLessonFragment_) {
			lessonCallBack = (OnRelatedLessonCallBack) fragment;
			lessonCallBack.relatedCallBack(courses);
			lessonCallBack.onPlayVideoCallBack(playVideoFragment);
		} else if (fragment instanceof MoreLessonFragment_) {
			moreLessonCallBack = (OnMoreLessonCallBack) fragment;
			moreLessonCallBack.moreCallBack(teacherCourses, teacherId, year);
			moreLessonCallBack.onPlayVideoCallBack(playVideoFragment);
		}
		super.onAttachFragment(fragment);
	}

	/*
	 * 加入请求队列处理
	 */
	protected void getNetworkData(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A progress dialog still showing closes with the screen.
		dismissProgressDialog();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session call in onResume is paired with the onPause one below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
