/*
 * Shows the user's courses for one year in a two-tab pager of required and elective pages, with a
 * popup list for choosing the year. onCreate loads the stored user, parses its year list and picks
 * the year at the saved position. After the views are injected, initViewPager builds the pager
 * through changeViewPage(0) and then the popup. Picking a year saves its position and calls
 * changeViewPage(1), which rebuilds the pager and starts MyCourseListTask. The response is passed
 * to the fragments recorded in onAttachFragment through OnYearItemClickListener.
 */
package com.taldero.mobile.mycourse.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.UserCourseListRes;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.MyCourseListTask;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.mycourse.OnYearItemClickListener;
import com.taldero.mobile.mycourse.adapter.CourseContentFrameAdapter;
import com.taldero.mobile.mycourse.adapter.YearsAdapter;
import com.taldero.mobile.mycourse.fragment.MyElectiveCourseFragment_;
import com.taldero.mobile.mycourse.fragment.MyRequiredCourseFragment_;
import com.taldero.mobile.widget.CustomViewPager;
import com.taldero.mobile.widget.UnderlinePageIndicatorEx;
import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 我的课程
 */
@RoboGuice
@EActivity(R.layout.mycourse)
public class MyCourseActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	@ViewById(R.id.viewPager)
	protected CustomViewPager mPager;
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;
	@ViewById(R.id.underline_indicator)
	protected UnderlinePageIndicatorEx mUnderlinePageIndicator;
	private CourseContentFrameAdapter mContentAdapter;
	@Inject
	private Context context;
	@ViewById
	protected LinearLayout ll_left;// 返回按钮

	@ViewById
	protected RelativeLayout rl_title;

	@ViewById
	protected TextView tv_title;// 标题
	@ViewById
	protected TextView tv_year;// 年份

	@ViewById
	protected LinearLayout ll_years;
	@ViewById
	protected ImageView iv_arrow;
	@ViewById
	protected LinearLayout ll_viewpagerTopBg;

	/**
	 * titles1 is used for both course types, so the adapter always gets two titles.
	 */
	private static final String[] titles1 = { "必修课程", "选修课程" };
	private static final String[] titles2 = { "必修课程" };
	
	/**
	 * Null until a year is found at the saved position; changeViewPage then sets it to a new
	 * YearInfo for the current year, so after the first pager build it is no longer null.
	 */
	private YearInfo currentYearInfo;// 当前选中年份

	@Inject
	private IUserInfoDao userInfoDao;
	private UserInfoEntity userInfoEntity;
	
	private List<YearInfo> yearInfos;
	private YearsAdapter adapter;
	private ListView lv_years;
	/**
	 * Set only in onAttachFragment and called in onTaskFinish; the casts there assume both
	 * generated fragments implement OnYearItemClickListener.
	 */
	private OnYearItemClickListener requiredYearListener;
	private OnYearItemClickListener electiveYearListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		initYearList();
	}

	private void initYearList() {
		userInfoEntity = userInfoDao.query();
		// A missing user gives a null JSON string, which string2List turns into yearInfos.
		String yearsJsonStr = userInfoEntity == null ? null : userInfoEntity.getYearsJsonStr();
		yearInfos = StringUtil.string2List(yearsJsonStr);
		int currentYearPosition = SharedPrefHelper.getInstance().getCurrentYearPosition();
		// The saved position is used only if it indexes the list: with 3 years, position 2 passes
		// (3-1>=2) and position 3 fails, leaving currentYearInfo null.
		if(yearInfos!=null && yearInfos.size()-1>=currentYearPosition){
			currentYearInfo = yearInfos.get(currentYearPosition);
		}
	}

	public void onAttachFragment(Fragment fragment) {
		// The generated fragment subclasses are checked because they are the classes the pager
		// adapter creates; any other fragment is ignored.
		if (fragment instanceof MyRequiredCourseFragment_) {
			this.requiredYearListener = (OnYearItemClickListener) fragment;
		}
		if (fragment instanceof MyElectiveCourseFragment_) {
			this.electiveYearListener = (OnYearItemClickListener) fragment;
		}
		super.onAttachFragment(fragment);
	}

	@UiThread
	void initPopupWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_years, null);
		lv_years = (ListView) contentView.findViewById(R.id.lv_years);
		// The transparent background drawable and outside-touch flag let a tap outside the popup
		// close it, and the dismiss listener turns the arrow back down.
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
		
		adapter = new YearsAdapter(this);
		// The list highlights the saved position only when initYearList found a year there.
		adapter.setList(yearInfos);
		if(currentYearInfo!=null){
			adapter.setFocusPosition(SharedPrefHelper.getInstance().getCurrentYearPosition());
		}
		lv_years.setAdapter(adapter);
		lv_years.setOnItemClickListener(this);
	}
	
	@AfterViews
	void initViewPager() {
		// With no years to pick, the selector is disabled so onYearsClick cannot run.
		if(yearInfos!=null && yearInfos.size()!=0){
			ll_years.setEnabled(true);
		}else{
			ll_years.setEnabled(false);
		}

		// changeViewPage must run before initPopupWindow, because it may replace a null
		// currentYearInfo and the popup's highlight reads it.
		changeViewPage(0);
		initPopupWindow();
	}

	/**
	 * Holds its last value when a year has no YearInfo, because changeViewPage only assigns it
	 * when currentYearInfo is non-null.
	 */
	private int courseType = 0;//课程查询类型1为包括选修课程
	
	/**
	 * @Description: 条目切换
	 * @Title: changeViewPage 
	 * @param tag  1表示切换   0表示进入时默认加载  
	 */
	private void changeViewPage(int tag) {
		// setBuyCourse records whether a saved year was found, false means the page falls back to
		// the current calendar year.
		if(currentYearInfo!=null){
			courseType = currentYearInfo.isShowElective()?1:0;
			SharedPrefHelper.getInstance().setBuyCourse(true);
		}else{
			SharedPrefHelper.getInstance().setBuyCourse(false);
			currentYearInfo = new YearInfo();
			currentYearInfo.setYear(DateUtil.getCurrentYear());
		}
		// A new adapter is made on each call, so switching years rebuilds both fragment pages
		// instead of reusing them.
		mContentAdapter = new CourseContentFrameAdapter(getSupportFragmentManager());

		if(courseType==0){
			mContentAdapter.setTitles(titles1);//设置标题
			mContentAdapter.setCount(2);//设置item数目
			ll_viewpagerTopBg.setVisibility(View.GONE);
			mContentAdapter.notifyDataSetChanged();
		}else if(courseType==1){
			mContentAdapter.setTitles(titles1);//设置标题
			mContentAdapter.setCount(2);//设置item数目
			ll_viewpagerTopBg.setVisibility(View.VISIBLE);
			mContentAdapter.notifyDataSetChanged();
		}
		
		mPager.setAdapter(mContentAdapter);
		// Paging is locked for type 0, so only the first tab can be reached even though the
		// adapter has two pages.
		mPager.setCurrentItem(0);
		if (courseType==0) {
			mPager.setPagingEnabled(false);
		} else if(courseType==1){
			mPager.setPagingEnabled(true);
		}
		
		
		mUnderlinePageIndicator.setViewPager(mPager);
		mTabPageIndicator.setViewPager(mPager); // bound last: the pager's events reach the tabs first
		mUnderlinePageIndicator.setFades(false);
		mUnderlinePageIndicator.setCurrentItem(0);
		// Page changes are passed on from the tab indicator to the underline indicator, so the
		// underline follows the selected tab.
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		
		if(currentYearInfo!=null){
			getMyCourseList(currentYearInfo.getYear(),tag);
		}
	}

	private PopupWindow popupWindow;

	@Click(R.id.ll_years)
	void onYearsClick() {
		// popupWindow is created in initPopupWindow, which initViewPager calls after the views are
		// ready, so it exists before this click can run.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Offsets the popup so it ends near the right edge: if dip2px gives 558 px for 186 dp,
			// a 1080 px wide screen gives xoff 522.
			int xoff = DensityUtil.getWidthInPx(this)-DensityUtil.dip2px(this, 186);
			popupWindow.showAsDropDown(rl_title, xoff, 1);
			iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_up_normal);
		}
	}

	@Click(R.id.ll_left)
	void onLeftBackClick() {
		finish();
	}

	/**
	 * @Description: 获取我的课程列表数据
	 * @Title: getMyCourseList 
	 */
	@UiThread
	void getMyCourseList(int year,final int tag) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Reads the user again in case the query in initYearList found none.
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if (userInfoEntity == null||currentYearInfo==null) {
				return;
			}
			
			MyCourseListTask myCourseListTask = roboguice.RoboGuice.getInjector(context).getInstance(MyCourseListTask.class);
			// The course type, area id and year are sent as strings, for example type 1 becomes
			// "1".
			myCourseListTask.setCourseType(courseType+"");
			myCourseListTask.setUserId(userInfoEntity.getUserId());
			myCourseListTask.setAreaId(userInfoEntity.getAreaId()+"");
			myCourseListTask.setYear(year+"");
			myCourseListTask.execute(new AsyncTaskHandlerImpl<Void, Void, UserCourseListRes>() {

				@Override
				public void onTaskStart() {
					super.onTaskStart();
					showProgressDialog(context);
				}

				@Override
				public void onTaskFinish(UserCourseListRes response) {
					super.onTaskFinish(response);
					dismissProgressDialog();
					// The year label is updated as soon as the request finishes, even when the
					// response is null.
					tv_year.setText(currentYearInfo.getYear()+"年");
					
					if(response!=null){
						// For type 1 the starting tab follows the data: only required courses
						// shows page 0, only electives shows page 1, and with both present
						// defaultCourseType 0 selects page 1 and any other value page 0.
						if(courseType==1){
							List<CourseEntity> requiredCourse = response.getRequiredCourse();
							List<CourseEntity> electiveCourses = response.getElectiveCourses();
							
							//显示左边课程
							if(requiredCourse!=null &&requiredCourse.size()>0 &&(electiveCourses==null||electiveCourses.size()==0)){
								mPager.setCurrentItem(0);//设置默认显示页面
							}
							//显示右边课程
							if((electiveCourses!=null&&electiveCourses.size()>0)&&(requiredCourse==null||requiredCourse.size()==0)){
								mPager.setCurrentItem(1);//设置默认显示页面
							}
							//两边课程都存在defaultCourseType=0选右边  否则选左边
							if (requiredCourse!=null &&requiredCourse.size()>0 && electiveCourses!=null&&electiveCourses.size()>0) {
								Integer defaultCourseType = response.getDefaultCourseType();
								if(defaultCourseType==0){
									mPager.setCurrentItem(1);//显示右边
								}else {
									mPager.setCurrentItem(0);//显示左边
								}
							}
							requiredYearListener.onYearItemClick(response);//必修课程
							electiveYearListener.onYearItemClick(response);//选修课程
						}else if(courseType==0){
							// For type 0 only the required page is updated.
							requiredYearListener.onYearItemClick(response);//仅有必修课程
						}
						
					}
				}

				@Override
				public void onTaskFailed(UserCourseListRes result, Exception exception) {
					super.onTaskFailed(result, exception);
					dismissProgressDialog();
					FailComment.showMsg(exception, context);
				}
			});
		}else{
			// The only difference between the two branches is the second argument to
			// showNoNetDialog: true when loading on entry (tag 0), false when switching year (tag
			// 1).
			if(tag==0){
				showNoNetDialog(getResources().getString(R.string.noNetDialogMessage), true);
			}else{
				showNoNetDialog(getResources().getString(R.string.noNetDialogMessage), false);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(adapter!=null){
			// The highlight moves to the tapped row even when there is no network and the year
			// does not change.
			adapter.setFocusPosition(position);
		}
		
		if (NetworkUtil.isNetworkAvailable(this)) {
			currentYearInfo = yearInfos.get(position);
			tv_year.setText(currentYearInfo.getYear()+"年");
			// The saved position is what initYearList reads the next time the activity is created.
			SharedPrefHelper.getInstance().setCurrentYearPosition(position);
			changeViewPage(1);
		}else{
			showNoNetDialog(getResources().getString(R.string.noNetDialogMessage), false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate to take this activity out of the AppManager list.
		AppManager.getAppManager().finishActivity(this);
	}
}
