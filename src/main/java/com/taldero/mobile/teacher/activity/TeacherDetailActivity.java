/*
 * Shows one teacher's detail: a head image and a two-tab pager with an introduction tab and a
 * course tab. The description, teacher id and image URL come from the launching intent, and the
 * course list is fetched by a background task keyed by the teacher id. Data reaches the tab
 * fragments through callbacks captured in onAttachFragment. The attach handler and the task's
 * finish handler both push the current value, so each fragment gets its data whichever happens
 * last. Sync and download require login, and a successful login returns RESULT_OK to the caller
 * and closes this screen.
 */
package com.taldero.mobile.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.RequestManager;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.constant.Constants;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.TeacherDetailTask;
import com.taldero.common.teacher.bean.TeacherDetailRes;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.mobile.teacher.adapter.TeacherDetailPagerAdapter;
import com.taldero.mobile.teacher.fragment.TeacherIntroduceFragment_;
import com.taldero.mobile.teacher.fragment.TeacherLessonFragment_;
import com.taldero.mobile.widget.UnderlinePageIndicatorEx;
import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName TeacherDetailActivity
 * @Description:(名师详情)
 */
@RoboGuice
@EActivity(R.layout.activity_teacher_detail)
public class TeacherDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	//标题
	@ViewById(R.id.tv_back)
	protected TextView tv_back;
	
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	
	//返回
	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;
	
	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	
	//滑动选项卡
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;
	@ViewById(R.id.underline_indicator)
	protected UnderlinePageIndicatorEx mUnderlinePageIndicator;
	
	//课程布局
	@ViewById(R.id.viewPager_teacher)
	protected ViewPager viewPager_teacher;
	
	@ViewById(R.id.networkimageview_teacher_head)
	protected NetworkImageView networkimageview_teacher_head;
	
	/**
	 * Tab titles in page order, introduction first, handed to the pager adapter.
	 */
	private static final String[] titles = new String[]{"简介", "名师课程"};
	
	private TeacherDetailPagerAdapter detailPagerAdapter;
	
	private FreeCourseDetailActivity.OnIntriduceCallBack introduceCallBack;
	
	private FreeCourseDetailActivity.OnRelatedLessonCallBack lessonCallBack;
	
	@Inject
	private Context context;
	
	private String desc;
	
	private String teacherId;
	
	private String imagerUrl;
	
	/**
	 * Stays null until the detail task finishes; a course fragment attached earlier receives null
	 * first and the list later.
	 */
	private List<CourseEntity> courses;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);

	}
	
	@AfterViews
	public void afterViews() {
		// Extras are read before the adapter is set, since onAttachFragment hands desc to the
		// introduction fragment. A fragment restored on recreation attached before this, so it
		// gets desc here.
		desc = getIntent().getStringExtra("desc");
		if (introduceCallBack != null) {
			introduceCallBack.callBack(desc);
		}
		teacherId = getIntent().getStringExtra("teacherId");
		imagerUrl= getIntent().getStringExtra("imagerUrl");
		tv_back.setText("名师");
		tv_title.setText("东奥名师");
		go_back.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_synchronous.setOnClickListener(this);
		detailPagerAdapter = new TeacherDetailPagerAdapter(getSupportFragmentManager());
		detailPagerAdapter.setTitles(titles);
		viewPager_teacher.setAdapter(detailPagerAdapter);
		// The pager keeps one listener, the last indicator bound: the tab indicator, which passes
		// every page event on to the underline indicator so both track the same page.
		mUnderlinePageIndicator.setViewPager(viewPager_teacher);
		mTabPageIndicator.setViewPager(viewPager_teacher);
		mUnderlinePageIndicator.setFades(false);
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		// The same fallback icon is shown while the image loads and when it fails.
		networkimageview_teacher_head.setErrorImageResId(R.drawable.default_icon04);
		networkimageview_teacher_head.setDefaultImageResId(R.drawable.default_icon04);
		networkimageview_teacher_head.setImageUrl(imagerUrl, ImageCacheManager.getInstance().getImageLoader());
		getTeacherDetail();
	}
	
	public void getTeacherDetail() {
		if(NetworkUtil.isNetworkAvailable(this)) {
			TeacherDetailTask teacherDetailTask = roboguice.RoboGuice.getInjector(context).getInstance(TeacherDetailTask.class);
			// Always requested from start index 0; this screen makes no further requests for later
			// items.
			teacherDetailTask.setStartIndex("0");
			teacherDetailTask.setTeacherId(teacherId);
			teacherDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, TeacherDetailRes>() {
				
				@Override
				public void onTaskStart() {
					super.onTaskStart();
					showProgressDialog(TeacherDetailActivity.this);
				}
				
				@Override
				public void onTaskFinish(TeacherDetailRes taskResult) {
					super.onTaskFinish(taskResult);
					dismissProgressDialog();
					// Replaces courses even when the result holds none, and hands them to the
					// course fragment only if it has already attached; otherwise onAttachFragment
					// delivers them later.
					courses = taskResult.getTeacherCourses();
					if(lessonCallBack != null){
						lessonCallBack.relatedCallBack(courses);
					}
				}
				
				@Override
				public void onTaskFailed(TeacherDetailRes taskResult, Exception e) {
					super.onTaskFailed(taskResult, e);
					dismissProgressDialog();
					// The progress dialog is closed before FailComment reports the exception,
					// using the injected context.
					FailComment.showMsg(e, context);
				}
				
			}, new Void[0]);
		} else {
			// Without a network only a toast is shown; no request is made and nothing retries
			// later.
			Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each fragment must implement the matching callback interface or the cast throws. Desc is
		// still null here if the fragment attaches before afterViews reads the extras, which is
		// why afterViews pushes it again.
		if(fragment instanceof TeacherIntroduceFragment_){
			introduceCallBack = (FreeCourseDetailActivity.OnIntriduceCallBack) fragment;
			introduceCallBack.callBack(desc);
		} else if(fragment instanceof TeacherLessonFragment_){
			lessonCallBack = (FreeCourseDetailActivity.OnRelatedLessonCallBack) fragment;
			lessonCallBack.relatedCallBack(courses);
		}
		super.onAttachFragment(fragment);
	}
	
	@Override
	public void onClick(View v) {
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		switch (v.getId()) {
		case R.id.btn_synchronous:
			if(isLogin) {
				startActivity(new Intent(TeacherDetailActivity.this, SynActivity_.class));
			} else {
				intent2Login();
			}
			break;
		case R.id.btn_download:
			if(isLogin) {
				startActivity(new Intent(TeacherDetailActivity.this, OfflineCourseActivity_.class));
			} else {
				intent2Login();
			}	
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores LOGIN_FROM_TEACHER_DETAIL as the login source and waits for the result under the
	 * matching request code.
	 */
	private void intent2Login() {
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_FROM_TEACHER_DETAIL);
		Intent intent = new Intent(TeacherDetailActivity.this, SelectCityActivity_.class);
		startActivityForResult(intent,Constants.REQUESTCODE_LOGIN_FROM_TEACHER_DETAIL);
	}
	
	@Override
	protected void getNetworkData(Request<?> request) {
		RequestManager.addRequest(request, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes RESULT_OK back to whichever activity started this one for a result, then closes,
		// but only for this screen's login request code.
		if(resultCode == RESULT_OK && requestCode == Constants.REQUESTCODE_LOGIN_FROM_TEACHER_DETAIL) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
