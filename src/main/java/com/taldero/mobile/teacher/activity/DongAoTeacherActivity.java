/*
 * Shows a tabbed pager of teacher categories. After the views bind, an empty adapter is attached,
 * then a background task fetches the categories; on success it swaps them into the adapter and
 * rebuilds the pager and tab indicator. A failed fetch, an empty result or no network opens a
 * warning dialog whose button closes the activity. The sync and download buttons open their
 * screens only for a logged-in user; otherwise login is started for a result, and a successful
 * login finishes this activity.
 */
package com.taldero.mobile.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.taldero.common.api.RequestManager;
import com.taldero.common.constant.Constants;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.TeacherCategoryTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mcp.api.jj.entitys.TeacherCategoryEntity;
import com.taldero.mcp.api.jj.response.TeacherCategoryRes;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.mobile.teacher.adapter.TeacherPagerAdapter;
import com.taldero.mobile.teacher.fragment.TeacherListFragment;
import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName DongAoTeacherActivity
 * @Description:(东奥名师)
 */
@EActivity(R.layout.activity_famous_teacher)
@RoboGuice
public class DongAoTeacherActivity extends BaseFragmentActivity implements View.OnClickListener {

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
	
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;

	//课程布局
	@ViewById(R.id.viewPager_teacher)
	protected ViewPager viewPager_teacher;
	
	private TeacherPagerAdapter teacherPagerAdapter;
	
	private List<TeacherCategoryEntity> teacherCategorys;
	
	private OnTeacherCallBack callBack;
	
	@Inject
	private Context context;
	
	private Dialog warnDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the stored teacher request state in shared preferences each time this screen is
		// created.
		SharedPrefHelper.getInstance().setRequestTeacherNull();
		AppManager.getAppManager().addActivity(this);
	}
	
	@AfterViews
	public void afterViews() {
		tv_back.setText("首页");
		tv_title.setText("东奥名师");
		go_back.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_synchronous.setOnClickListener(this);
		// An empty list is bound first so the pager and indicator have a valid adapter while the
		// categories load.
		teacherCategorys = new ArrayList<TeacherCategoryEntity>();
		teacherPagerAdapter = new TeacherPagerAdapter(getSupportFragmentManager());
		teacherPagerAdapter.setTeacherCategorys(teacherCategorys);
		// The support ViewPager raises any limit below 1 to 1, so adjacent pages are still kept
		// alive.
		viewPager_teacher.setOffscreenPageLimit(0);
		viewPager_teacher.setAdapter(teacherPagerAdapter);
		mTabPageIndicator.setViewPager(viewPager_teacher);
		getTeacherCategorys();
	}
	
	@Override
	public void onClick(View v) {
		// Login state is read once per click and gates only the sync and download buttons; the
		// back button ignores it.
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		switch (v.getId()) {
		case R.id.btn_synchronous:
			if(isLogin) {
				startActivity(new Intent(DongAoTeacherActivity.this, SynActivity_.class));
			} else {
				goToLogin();
			}
			break;
		case R.id.btn_download:
			if(isLogin) {
				startActivity(new Intent(DongAoTeacherActivity.this, OfflineCourseActivity_.class));
			} else {
				goToLogin();
			}
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void goToLogin() {
		// Records where the login came from before opening city selection; the outcome returns
		// through onActivityResult with REQUESTCODE_LOGIN_FROM_TEACHER_LIST.
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_FROM_TEACHER_LIST);
		Intent intent = new Intent(DongAoTeacherActivity.this, SelectCityActivity_.class);
		startActivityForResult(intent,Constants.REQUESTCODE_LOGIN_FROM_TEACHER_LIST);
	}
	
	
	/**
	 * 获取东奥名师类别表.
	 */
	public void getTeacherCategorys() {
		if(NetworkUtil.isNetworkAvailable(this)) {
			// The task is taken from the RoboGuice injector so its own dependencies are injected.
			TeacherCategoryTask teacherCategoryTask = roboguice.RoboGuice.getInjector(context).getInstance(TeacherCategoryTask.class);
			teacherCategoryTask.execute(new AsyncTaskHandlerImpl<Void, Void, TeacherCategoryRes>(){

				@Override
				public void onTaskStart() {
					super.onTaskStart();
					showProgressDialog();
				}
				
				@Override
				public void onTaskFinish(TeacherCategoryRes taskResult) {
					super.onTaskFinish(taskResult);
					dismissProgressDialog();
					// A null or empty category list is treated like a failure and shows the
					// warning instead of empty tabs.
					if(taskResult.getTeacherCategorys() != null && !taskResult.getTeacherCategorys().isEmpty()) {
						teacherCategorys = taskResult.getTeacherCategorys();
						teacherPagerAdapter.setTeacherCategorys(teacherCategorys);
						// Setting the adapter again and rebinding the indicator makes both rebuild
						// their pages and tabs from the new list.
						viewPager_teacher.setAdapter(teacherPagerAdapter);
						mTabPageIndicator.setViewPager(viewPager_teacher);
						mTabPageIndicator.notifyDataSetChanged();
					} else {
						showWarningDialog("获取名师类别失败，请稍\n候再试！");
					}
				}
				
				@Override
				public void onTaskFailed(TeacherCategoryRes taskResult,
						Exception e) {
					super.onTaskFailed(taskResult, e);	
					dismissProgressDialog();
					// An empty message leaves the dialog layout's own title text in place.
					showWarningDialog("");					
				}
				
			}, new Void[0]);
		}else {
			showWarningDialog("");
		}

	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only the most recently attached TeacherListFragment is kept; it must implement
		// OnTeacherCallBack or the cast throws.
		if(fragment instanceof TeacherListFragment){
			callBack = (OnTeacherCallBack) fragment;
		}
		super.onAttachFragment(fragment);
	}
	
	/**
	 * The annotation posts this to the UI thread, so it can be called from the task callbacks. One
	 * Dialog instance is reused, but a fresh view is inflated and set on each call.
	 */
	@UiThread
	protected void showWarningDialog(String msg) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_warn, null);
		if (null == warnDialog) {
			warnDialog = new Dialog(this, R.style.customDialog);
		}
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.setContentView(view);
		warnDialog.show();
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_warn_title = (TextView) view.findViewById(R.id.tv_warn_title);
		if(!"".equals(msg)) {
			tv_warn_title.setText(msg);
		}
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				warnDialog.dismiss();
				// Confirming the warning closes this screen as well as the dialog.
				finish();
			}
		});
	}
	
	private Dialog progressDialog;

	protected void showProgressDialog() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.loading_layout, null);
		// A dialog still showing is dismissed and dropped first, so at most one progress dialog is
		// tracked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = new Dialog(this, R.style.customDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(view);
		progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		// Does nothing when no progress dialog is showing, and clears the reference after
		// dismissing so a later show starts fresh.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void getNetworkData(Request<?> request) {
		// Requests are tagged with this activity, the same kind of tag cancelRequest passes to
		// cancelAll.
		RequestManager.addRequest(request, this);
	}
	
	@Override
	protected void cancelRequest(Object tag) {
		RequestManager.cancelAll(tag);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	public interface OnTeacherCallBack{
		void onTeacherCallBack(boolean state);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			// Either of the two login request codes finishes this screen, but only when login
			// reported RESULT_OK.
			if(requestCode == Constants.REQUESTCODE_LOGIN_FROM_TEACHER_LIST || requestCode ==Constants.REQUESTCODE_LOGIN_FROM_TEACHER_LIST_FRAGMENT) {
				this.finish();
			}
		}
	}


}
