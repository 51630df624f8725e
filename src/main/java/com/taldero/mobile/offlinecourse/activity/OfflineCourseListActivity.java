/*
 * Lists downloaded courses for one year chosen from a popup. The chosen year's index is stored
 * with SharedPrefHelper, restored on start if it is still in range, and saved again on each pick.
 * Course data is fetched by LoadCourseTask on every onResume and on every year change. Tapping a
 * course opens PlayActivity_ with the course's extras after storing its name and year. Without a
 * valid year, the picker is disabled, the empty warning is shown, and loadData does nothing.
 */
package com.taldero.mobile.offlinecourse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.LoadCourseTask;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.mycourse.adapter.YearsAdapter;
import com.taldero.mobile.offlinecourse.adapter.OfflineCourseAdapter;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.offline_course)
@RoboGuice
public class OfflineCourseListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	
	@Inject
	private Context context;
	
	/**
	 * Starts empty so the adapter has a list before the first load; a successful load replaces the
	 * reference rather than appending to it.
	 */
	private List<DownloadCourse> list;
	
	//年份选择窗
	private PopupWindow popupWindow;
	
	@ViewById
	protected LinearLayout ll_left;
	
	@ViewById
	protected LinearLayout ll_years;
	
	@ViewById
	protected TextView tv_year;
	
	@ViewById
	protected ImageView iv_arrow;
	
	@ViewById
	protected RelativeLayout rl_title;
	
	@ViewById
	protected ListView lv_offlinecourse;
	
	@ViewById
	protected LinearLayout ll_offline_warn;
	
	@ViewById
	protected TextView tv_course_hint;
	
	@ViewById
	protected Button btn_myCourse;
	
	private YearsAdapter yearAdapter;
	/**
	 * The popup's list; it and lv_offlinecourse share this activity as item listener and are told
	 * apart by view id in onItemClick.
	 */
	private ListView lv_years;
	 
	@Inject
	private IUserInfoDao userInfoDao;
	
	private List<YearInfo> yearInfos;
	
	private YearInfo currentYearInfo;
	private OfflineCourseAdapter adapter;
	private UserInfoEntity userInfoEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<DownloadCourse>();
		initData();
	}
	
	/**
	 * The saved index is used only while it is in range: with 3 years, index 2 passes (3 − 1 ≥ 2),
	 * but index 3 fails and leaves currentYearInfo null.
	 */
	private void initData(){
		userInfoEntity = userInfoDao.query();
		String yearsJsonStr = userInfoEntity.getYearsJsonStr();
		yearInfos = StringUtil.string2List(yearsJsonStr);
		int currentYearPosition = SharedPrefHelper.getInstance().getCurrentYearPosition();
		
		if (yearInfos!=null&&yearInfos.size()-1>=currentYearPosition) {
			currentYearInfo = yearInfos.get(currentYearPosition);
		}
	}
	
	/**
	 * With no usable year, the picker is disabled, its arrow hidden and the empty warning shown in
	 * place of the list.
	 */
	@AfterViews
	void initView(){
		tv_course_hint.setText("没有离线的课程");
		
		if (currentYearInfo!=null) {
			tv_year.setText(currentYearInfo.getYear()+"年");
			ll_years.setEnabled(true);
			iv_arrow.setVisibility(View.VISIBLE);
		}else {
			ll_years.setEnabled(false);
			iv_arrow.setVisibility(View.GONE);
			ll_offline_warn.setVisibility(View.VISIBLE);
			lv_offlinecourse.setVisibility(View.GONE);
		}
		
		adapter = new OfflineCourseAdapter(this);
		adapter.setList(list);
		lv_offlinecourse.setAdapter(adapter);
		lv_offlinecourse.setOnItemClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads every time the screen returns to the foreground, so the list reflects downloads
		// changed elsewhere.
		loadData();
		
	}

	@AfterViews
	void initPopupWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_years, null);
		lv_years = (ListView) contentView.findViewById(R.id.lv_years);
		
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_down_normal);
			}
		});
		popupWindow.setFocusable(true);
		
		yearAdapter = new YearsAdapter(this);
		yearAdapter.setList(yearInfos);
		// The saved row is highlighted only when it passed the range check in initData.
		if (currentYearInfo!=null) {
			yearAdapter.setFocusPosition(SharedPrefHelper.getInstance().getCurrentYearPosition());
		}
		lv_years.setAdapter(yearAdapter);
		lv_years.setOnItemClickListener(this);
	}
	
	@Click(R.id.ll_left)
	void onBackClick(){
		this.finish();
	}
	
	@Click(R.id.btn_myCourse)
	void onMyCourseBtnClick(){
		Intent intent = new Intent(this, MyCourseActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.ll_years)
	void onYearsClick(){
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			// The offset is the full width difference, not half: 1080 − 558 = 522 puts a 558-wide
			// popup flush with the right edge when the anchor starts at x = 0.
			int xoff = DensityUtil.getWidthInPx(this)-DensityUtil.dip2px(this, 186);
			popupWindow.showAsDropDown(rl_title, xoff, 1);
			iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_up_normal);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_offlinecourse:
			// Position indexes the same list object the adapter currently shows.
			if (list!=null) {
				DownloadCourse downloadCourse = list.get(position);
				if (downloadCourse!=null) {
					CourseEntity courseEntity = downloadCourse.getCourseEntity();
					//跳转到播放页
					intentToPlay(courseEntity);
				}
			}
			break;
		case R.id.lv_years:
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			if (yearAdapter!=null) {
				yearAdapter.setFocusPosition(position);
			}
			
			// Persisting the index makes the next initData and popup highlight start from this
			// year.
			SharedPrefHelper.getInstance().setCurrentYearPosition(position);
			
			currentYearInfo = yearInfos.get(position);
			
			tv_year.setText(currentYearInfo.getYear()+"年");
			
			// The title is updated right away, but the course list changes only when this load
			// finishes.
			loadData();
			
			break;

		default:
			break;
		}
		
		
	}
	
	
	/**
	 * A null course is ignored. The year goes into the intent as a string but is stored raw in the
	 * preferences.
	 */
	private void intentToPlay(CourseEntity courseEntity){
		if (courseEntity!=null) {
			Intent intent = new Intent(this,PlayActivity_.class);
			intent.putExtra(Constants.ENTER_PLAY_TYPE, Constants.ENTER_PLAY_FROM_OFFLINE);
			intent.putExtra("courseIntroduction", courseEntity.getCourseIntroduction());
			intent.putExtra("courseId", courseEntity.getCourseId());
			intent.putExtra("courseYear", courseEntity.getYear()+"");
			SharedPrefHelper.getInstance().setCourseName(courseEntity.getCourseName());
			SharedPrefHelper.getInstance().setCourseYear(courseEntity.getYear());
			startActivity(intent);
		}
	}
	
	/**
	 * A fresh task is taken from the injector on each call. The progress dialog is dismissed on
	 * both failure and finish. A null or empty result shows the warning and hides the list,
	 * leaving the previous data in the adapter.
	 */
	private void loadData(){
		if (currentYearInfo!=null) {
			LoadCourseTask loadCourseTask = roboguice.RoboGuice.getInjector(context).getInstance(LoadCourseTask.class);
			loadCourseTask.setYear(currentYearInfo.getYear()+"");
			loadCourseTask.execute(new AsyncTaskHandlerImpl<Void, Void, List<DownloadCourse>>(){

				@Override
				public void onTaskStart() {
					super.onTaskStart();
					showProgressDialog(context);
				}
				
				@Override
				public void onTaskFailed(List<DownloadCourse> result,
						Exception exception) {
					super.onTaskFailed(result, exception);
					dismissProgressDialog();
					ll_offline_warn.setVisibility(View.VISIBLE);
					lv_offlinecourse.setVisibility(View.GONE);
				}
				
				@Override
				public void onTaskFinish(List<DownloadCourse> result) {
					super.onTaskFinish(result);
					dismissProgressDialog();
					if (result!=null&&result.size()>0) {
						ll_offline_warn.setVisibility(View.GONE);
						lv_offlinecourse.setVisibility(View.VISIBLE);
						// Reassigning the field keeps item clicks indexing the same data the
						// adapter displays.
						list = result;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}else {
						ll_offline_warn.setVisibility(View.VISIBLE);
						lv_offlinecourse.setVisibility(View.GONE);
					}
				}
				
			});
		}
	}
}
