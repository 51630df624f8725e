/*
 * Shows offline courses for one chosen year on a two-page pager, with a year-picker popup, a
 * delete mode and a storage-usage readout. The year list is parsed from the stored user info in
 * onCreate, and its first entry becomes the current year. Each page's fragment registers itself in
 * onAttachFragment as both a year listener and a top-button listener. Year picks and page changes
 * then send the current year to both fragments, flagging the one on the visible page. Delete mode
 * locks paging, tab clicks and the year picker, and fragments can set the bar state back through
 * onDeleteStatus.
 */
package com.taldero.mobile.offlinecourse.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import com.taldero.common.card.bean.SdCardEntity;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.manager.AppManager;
import com.taldero.common.tasks.AllSdCardListTask;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.mycourse.adapter.YearsAdapter;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.OnYearItemClickListener;
import com.taldero.mobile.offlinecourse.adapter.OfflineCourseContentFrameAdapter;
import com.taldero.mobile.offlinecourse.fragment.CourseLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.CourseLoadingFragment_;
import com.taldero.mobile.widget.CustomViewPager;
import com.taldero.mobile.widget.UnderlinePageIndicatorEx;
import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.offlinecourse)
@RoboGuice
public class OfflineCourseActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,DeleteBtnListener,ViewPager.OnPageChangeListener{

	/**
	 * Tab order matters. Page 0 is paired with CourseLoadingFragment_ (the loading listeners) and
	 * page 1 with CourseLoadedFragment_ (the loaded listeners) in every dispatch below.
	 */
	private static final String[] titles={"缓存中","已缓存"};
	
	/**
	 * Used to obtain the injector for the storage task and to show task failure messages.
	 */
	@Inject
	private Context context;
	
	@Inject
	private IUserInfoDao userInfoDao;
	
	private PopupWindow popupWindow;
	
	/**
	 * Lives inside the inflated popup rather than the activity layout, so it is looked up by hand
	 * instead of injected.
	 */
	private ListView lv_years;
	@ViewById
	protected RelativeLayout rl_title;
	@ViewById
	protected LinearLayout ll_left;
	@ViewById
	protected ImageView iv_delete;
	@ViewById
	protected LinearLayout ll_years;
	@ViewById
	protected ImageView iv_arrow;
	@ViewById
	protected Button btn_cancel;
	
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;
	@ViewById(R.id.underline_indicator)
	protected UnderlinePageIndicatorEx mUnderlinePageIndicator;
	@ViewById(R.id.viewPager)
	protected CustomViewPager mPager;
	@ViewById
	protected TextView tv_title;
	@ViewById
	protected TextView tv_currentUsed;
	@ViewById
	protected TextView tv_currentAvaliable;
	@ViewById
	protected TextView tv_otherUsed;
	@ViewById
	protected TextView tv_otherAvaliable;
	@ViewById
	protected LinearLayout ll_sdPath;
	@ViewById
	protected LinearLayout ll_otherPath;
	
	
	/**
	 * Feeds yearInfos into the popup list and remembers which row is highlighted.
	 */
	private YearsAdapter adapter;
	private OfflineCourseContentFrameAdapter mContentAdapter;
	
	private List<YearInfo> yearInfos;
	/**
	 * The single selection shared by the title and every dispatch to the fragments; it stays null
	 * when the parsed list is null or empty, and that null is passed on to the fragments as is.
	 */
	private YearInfo currentYearInfo;
	
	/**
	 * These four fields hold just two fragment instances, each seen through two interfaces; they
	 * stay null until onAttachFragment sees the matching fragment.
	 */
	private OnYearItemClickListener loadingYearListener;
	private OnYearItemClickListener loadedYearListener;
	private OnTopBtnClickListener loadingTopBtnListener;
	private OnTopBtnClickListener loadedTopBtnListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with finishActivity in onDestroy so the app-wide activity stack stays in step.
		AppManager.getAppManager().addActivity(this);
		initYearList();
	}
	
	/**
	 * The first parsed year is the default, so with three stored years index 0 is selected and the
	 * popup starts with no saved position applied.
	 */
	private void initYearList() {
		UserInfoEntity userInfoEntity = userInfoDao.query();
		String yearsJsonStr = userInfoEntity.getYearsJsonStr();
		yearInfos = StringUtil.string2List(yearsJsonStr);
		if (yearInfos!=null&&yearInfos.size()>0) {
			currentYearInfo = yearInfos.get(0);
		}
	}
	
	
	/**
	 * Each fragment gets the current year as it attaches: the loading fragment with true and the
	 * loaded fragment with false, treating page 0 as the visible one. The instanceof checks are
	 * independent, so the casts assume each such fragment implements both listener interfaces.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof CourseLoadedFragment_) {
			loadedYearListener = (OnYearItemClickListener) fragment ;
			loadedYearListener.onYearItemClick(currentYearInfo, false);
			
			loadedTopBtnListener = (OnTopBtnClickListener) fragment;
		}
		
		if (fragment instanceof CourseLoadingFragment_) {
			loadingYearListener = (OnYearItemClickListener) fragment;
			loadingYearListener.onYearItemClick(currentYearInfo, true);
			
			loadingTopBtnListener = (OnTopBtnClickListener) fragment;
		}
		super.onAttachFragment(fragment);
	}
	
	/**
	 * Builds the popup once after view injection and reuses it for every toggle. The dismiss
	 * listener resets the arrow for every way the popup closes, including outside touches.
	 */
	@AfterViews
	void initPopupWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_years, null);
		lv_years = (ListView) contentView.findViewById(R.id.lv_years);
		
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that the outside-touch setting can dismiss the popup on
		// PopupWindow.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_down_normal);
			}
		});
		// Focusable lets the popup take key events, so the back key closes it before it reaches
		// the activity.
		popupWindow.setFocusable(true);
		
		adapter = new YearsAdapter(this);
		adapter.setList(yearInfos);
		lv_years.setAdapter(adapter);
		lv_years.setOnItemClickListener(this);
	}
	
	/**
	 * Page changes flow from the pager to the tab indicator, which forwards them to the underline
	 * indicator, which forwards them to onPageSelected here.
	 */
	@AfterViews
	void initViewPager(){
		
		mContentAdapter = new OfflineCourseContentFrameAdapter(getSupportFragmentManager());
		mContentAdapter.setTitles(titles);
		mPager.setAdapter(mContentAdapter);
		mUnderlinePageIndicator.setViewPager(mPager);
		mTabPageIndicator.setViewPager(mPager); // bound last: the pager's events reach the tabs first
		// Keeps the underline permanently drawn rather than fading it out when paging stops.
		mUnderlinePageIndicator.setFades(false);
		mUnderlinePageIndicator.setOnPageChangeListener(this);
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		
	}
	
	
	/**
	 * Sets the title from the current year, then asks an injected task for the storage list. The
	 * storage row is hidden while the task runs and is shown again only when at least one entry
	 * comes back.
	 */
	@AfterViews
	void initSdPath() {
		if (currentYearInfo!=null) {
			tv_title.setText(currentYearInfo.getYear()+"年离线课程");
		}
		AllSdCardListTask allSdCardListTask = roboguice.RoboGuice.getInjector(context).getInstance(AllSdCardListTask.class);
		allSdCardListTask.execute(new AsyncTaskHandlerImpl<Void, Void, List<SdCardEntity>>(){

			@Override
			public void onTaskStart() {
				super.onTaskStart();
				ll_sdPath.setVisibility(View.GONE);
			}
			
			@Override
			public void onTaskFinish(List<SdCardEntity> result) {
				super.onTaskFinish(result);
				if (result!=null) {
					// Entry 0 fills the current-location row and entry 1 the other row. With a
					// single entry, the other row keeps whatever visibility the layout gives it.
					if (result.size()>=1) {
						ll_sdPath.setVisibility(View.VISIBLE);
						SdCardEntity sdCardEntity = result.get(0);
						tv_currentAvaliable.setText("SD卡存储："+sdCardEntity.getAvailableSize()+"G可用");
						tv_currentUsed.setText("已用"+sdCardEntity.getUsedSize()+"G(当前存储位置)");
					}
					if (result.size()>=2) {
						ll_otherPath.setVisibility(View.VISIBLE);
						SdCardEntity sdCardEntity = result.get(1);
						tv_otherAvaliable.setText("其他存储："+sdCardEntity.getAvailableSize()+"G可用");
						tv_otherUsed.setText("已用"+sdCardEntity.getUsedSize()+"G");
					}
				}
			}
			
			@Override
			public void onTaskFailed(List<SdCardEntity> result, Exception exception) {
				super.onTaskFailed(result, exception);
				// On failure the storage row stays hidden and the exception is shown as a message.
				ll_sdPath.setVisibility(View.GONE);
				FailComment.showMsg(exception, context);
			}
		});
	}
	
	@Click(R.id.ll_years)
	void onYearsClick(){
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			// Centres a 186-wide popup: if the screen width is 1080 and the converted 186 is 558,
			// then xoff = (1080 − 558) / 2 = 261.
			int xoff = (int) ((DensityUtil.getWidthInPx(this)-DensityUtil.dip2px(this, 186))/2.0f);
			popupWindow.showAsDropDown(rl_title, xoff, 1);
			// The arrow flips up only here; the dismiss listener flips it back.
			iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_up_normal);
		}
	}
	
	@Click(R.id.ll_left)
	void onLeftBackClick(){
		this.finish();
	}
	
	/**
	 * 点击删除按钮回调
	 */
	@Click(R.id.iv_delete)
	void onDeleteClick(){
		iv_delete.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		iv_arrow.setVisibility(View.INVISIBLE);
		ll_years.setEnabled(false);
		mPager.setPagingEnabled(false);
		mTabPageIndicator.setClickEnabled(false);
		ll_sdPath.setVisibility(View.GONE);
		
		// Page 0 maps to the loading fragment and any other page to the loaded fragment.
		int currentItem = mPager.getCurrentItem();
		if (currentItem==0) {
			loadingTopBtnListener.onDelteClick();
		}else {
			loadedTopBtnListener.onDelteClick();
		}
		
	}
	
	/**
	 * 点击取消按钮回调
	 */
	@Click(R.id.btn_cancel)
	void onCancelClick(){
		
		iv_delete.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		iv_arrow.setVisibility(View.VISIBLE);
		ll_years.setEnabled(true);
		mPager.setPagingEnabled(true);
		mTabPageIndicator.setClickEnabled(true);
		ll_sdPath.setVisibility(View.VISIBLE);
		
		int currentItem = mPager.getCurrentItem();
		if (currentItem==0) {
			loadingTopBtnListener.onCancelClick();
		}else {
			loadedTopBtnListener.onCancelClick();
		}
	}
	
	/**
	 * Only the popup's year list is wired to this listener, so position indexes yearInfos
	 * directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		if (adapter!=null) {
			adapter.setFocusPosition(position);
		}
		
		currentYearInfo = yearInfos.get(position);
		
		tv_title.setText(currentYearInfo.getYear()+"年离线课程");
		
		// Both fragments get the new year and only the visible one is flagged: on page 1, picking
		// the second year sends (year, false) to loading and (year, true) to loaded.
		int currentItem = mPager.getCurrentItem();
		if (currentItem==0) {
			loadingYearListener.onYearItemClick(currentYearInfo, true);
			loadedYearListener.onYearItemClick(currentYearInfo, false);
		}else if (currentItem==1) {
			loadingYearListener.onYearItemClick(currentYearInfo, false);
			loadedYearListener.onYearItemClick(currentYearInfo, true);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onDeleteStatus(int status) {
		//根据删除状态切换顶部按钮、翻页与年份选择的可用状态
		if (status==STATUS_NO_SHOW) {
			mPager.setPagingEnabled(true);
			mTabPageIndicator.setClickEnabled(true);
			ll_years.setEnabled(true);
			ll_sdPath.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.INVISIBLE);
			btn_cancel.setVisibility(View.INVISIBLE);
		}else if (status==STATUS_SHOW_DELETE) {
			iv_delete.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.INVISIBLE);
			mPager.setPagingEnabled(true);
			mTabPageIndicator.setClickEnabled(true);
			ll_years.setEnabled(true);
			ll_sdPath.setVisibility(View.VISIBLE);
		}else if (status==STATUS_SHOW_CANCEL) {
			iv_delete.setVisibility(View.INVISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			mPager.setPagingEnabled(false);
			mTabPageIndicator.setClickEnabled(false);
			ll_years.setEnabled(false);
			ll_sdPath.setVisibility(View.GONE);
		}
	}

	/**
	 * Required by OnPageChangeListener; no work is needed here.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Sends the unchanged current year to both fragments again with the visibility flags swapped,
	 * so each fragment knows whether it is now shown.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position==0) {
			loadingYearListener.onYearItemClick(currentYearInfo, true);
			loadedYearListener.onYearItemClick(currentYearInfo, false);
		}else if (position==1) {
			loadingYearListener.onYearItemClick(currentYearInfo, false);
			loadedYearListener.onYearItemClick(currentYearInfo, true);
		}
		
	}
	
	
	
}
