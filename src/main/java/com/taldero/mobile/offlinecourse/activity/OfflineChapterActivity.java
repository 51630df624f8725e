/*
 * Shows one course's offline chapters in a two-tab pager, with the first tab for chapters still
 * caching and the second for cached ones, under a title bar and a storage summary. Each tab's
 * fragment is captured through onAttachFragment, and the title-bar delete and cancel clicks are
 * forwarded to the fragment of the visible tab. The fragments report back through onDeleteStatus,
 * which sets the same buttons, paging lock and storage bar that the clicks set. Once the views are
 * bound, a background task fills the storage bar, and sdPathShown records whether it did so.
 */
package com.taldero.mobile.offlinecourse.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.common.card.bean.SdCardEntity;
import com.taldero.common.manager.AppManager;
import com.taldero.common.tasks.AllSdCardListTask;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.adapter.OfflineChapterContentFrameAdapter;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadingFragment_;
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

/**
 * 离线课件页面
 * 
 */
@EActivity(R.layout.offlinechapter)
@RoboGuice
public class OfflineChapterActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, DeleteBtnListener {

	/**
	 * 滚动内容Adapter
	 */
	private OfflineChapterContentFrameAdapter mContentAdapter;

	/**
	 * Tab页标题
	 */
	private static final String TITLES[] = { "缓存中", "已缓存" };

	/**
	 * Read from the intent extra courseName in onCreate and used only for the title text.
	 */
	private String courseName;
	/**
	 * Starting tab, taken from the intent extra position; a missing extra gives 0, the caching
	 * tab.
	 */
	private int position;

	@Inject
	private Context context;

	/**
	 * Set by onAttachFragment when the caching fragment attaches; the delete and cancel handlers
	 * call it while tab 0 is shown, so it must be set by then.
	 */
	private OnTopBtnClickListener loadingTopBtnListener;
	/**
	 * Set the same way for the cached fragment and called while any tab other than 0 is shown.
	 */
	private OnTopBtnClickListener loadedTopBtnListener;
	/** Whether the storage task filled the storage bar, so leaving delete mode may show it. */
	private boolean sdPathShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with the app-wide manager; onDestroy hands the same instance
		// back through finishActivity.
		AppManager.getAppManager().addActivity(this);
		courseName = getIntent().getStringExtra("courseName");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {

		// Both casts need the generated fragment classes to implement OnTopBtnClickListener; any
		// other fragment type leaves both fields unchanged.
		if (fragment instanceof ChapterLoadingFragment_) {
			loadingTopBtnListener = (OnTopBtnClickListener) fragment;
		}
		if (fragment instanceof ChapterLoadedFragment_) {
			loadedTopBtnListener = (OnTopBtnClickListener) fragment;
		}
		super.onAttachFragment(fragment);
	}

	/**
	 * 顶部标题栏
	 */
	@ViewById
	protected LinearLayout ll_left;
	@ViewById
	protected TextView tv_back;
	@ViewById
	protected TextView tv_title;
	@ViewById
	protected ImageView iv_arrow;

	@ViewById
	protected ImageView iv_delete;
	@ViewById
	protected Button btn_cancel;
	@ViewById
	protected LinearLayout ll_sdPath;
	@ViewById
	protected LinearLayout ll_otherPath;

	/**
	 * SD卡存储信息
	 */
	@ViewById
	protected TextView tv_currentAvaliable;
	@ViewById
	protected TextView tv_currentUsed;
	@ViewById
	protected TextView tv_otherAvaliable;
	@ViewById
	protected TextView tv_otherUsed;

	// 主ViewPager
	@ViewById(R.id.viewPager)
	protected CustomViewPager mPager;

	/**
	 * 显示子Tab的指示器
	 */
	@ViewById(R.id.tab_indicator)
	protected TabPageIndicator mTabPageIndicator;

	/**
	 * 滚动的ViewPager指示器
	 */
	@ViewById(R.id.underline_indicator)
	protected UnderlinePageIndicatorEx mUnderlinePageIndicator;

	@AfterViews
	void initViewPager() {

		// 准备ViewPager
		mContentAdapter = new OfflineChapterContentFrameAdapter(
				getSupportFragmentManager());
		mContentAdapter.setTitles(TITLES);

		mPager.setAdapter(mContentAdapter);
		// 读取预先设置的条目，生成滚动Tab
		mUnderlinePageIndicator.setViewPager(mPager);
		mTabPageIndicator.setViewPager(mPager); // bound last: the pager's events reach the tabs first
		mUnderlinePageIndicator.setFades(false);
		// 允许ViewPager同步mTabPageIndicator和ScrollView的动画
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);

		// Runs after both indicators are bound, so they receive the change to the starting tab.
		mPager.setCurrentItem(position);

	}

	@AfterViews
	void initTitle() {
		iv_arrow.setVisibility(View.GONE);
		tv_back.setText("离线");
		// Concatenating an empty string turns a missing extra into the text null instead of
		// throwing.
		tv_title.setText(courseName + "");
	}

	@AfterViews
	void initSdPath() {
		// The task is built by the RoboGuice injector of the injected context rather than with
		// new, so its own dependencies are injected.
		AllSdCardListTask allSdCardListTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(AllSdCardListTask.class);
		allSdCardListTask
				.execute(
						new AsyncTaskHandlerImpl<Void, Void, List<SdCardEntity>>() {
							@Override
							public void onTaskStart() {
								super.onTaskStart();
								// The bar stays hidden while the task runs, and it also stays
								// hidden after a finish with a null or empty list.
								ll_sdPath.setVisibility(View.GONE);
							}

							@Override
							public void onTaskFinish(List<SdCardEntity> result) {
								super.onTaskFinish(result);
								if (result != null) {
									// Entry 0 fills the current-storage row and entry 1, if
									// present, fills the other-storage row; sizes print as
									// returned, followed by G. Example: a one-entry list fills
									// only the top row and leaves ll_otherPath as laid out.
									if (result.size() >= 1) {
										sdPathShown = true;
										ll_sdPath.setVisibility(View.VISIBLE);
										SdCardEntity sdCardEntity = result
												.get(0);
										tv_currentAvaliable.setText("SD卡存储："
												+ sdCardEntity
														.getAvailableSize()
												+ "G可用");
										tv_currentUsed
												.setText("已用"
														+ sdCardEntity
																.getUsedSize()
														+ "G(当前存储位置)");
									}

									if (result.size() >= 2) {
										ll_otherPath.setVisibility(View.VISIBLE);
										SdCardEntity sdCardEntity = result
												.get(1);
										tv_otherAvaliable.setText("其他存储："
												+ sdCardEntity
														.getAvailableSize()
												+ "G可用");
										tv_otherUsed.setText("已用"
												+ sdCardEntity.getUsedSize()
												+ "G");
									}
								}
							}

							@Override
							public void onTaskFailed(List<SdCardEntity> result,
									Exception e) {
								super.onTaskFailed(result, e);
								// On failure sdPathShown keeps its false default, so leaving
								// delete mode later keeps the bar hidden.
								ll_sdPath.setVisibility(View.GONE);
								FailComment.showMsg(e, context);
							}
						});
	}

	/**
	 * 返回点击
	 */
	@Click(R.id.ll_left)
	void onLeftBackClick() {
		finish();
	}

	/**
	 * 删除点击
	 */
	@Click(R.id.iv_delete)
	void onDeleteClick() {
		// Enters delete mode in the same state as STATUS_SHOW_CANCEL, with swiping and tab clicks
		// locked so the visible tab, and therefore the listener to call, cannot change until
		// cancel.
		iv_delete.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		mPager.setPagingEnabled(false);
		mTabPageIndicator.setClickEnabled(false);
		ll_sdPath.setVisibility(View.GONE);
		int curPos = mPager.getCurrentItem();
		// Index 0 is the caching fragment; every other index goes to the cached fragment.
		if (curPos == 0) {
			loadingTopBtnListener.onDelteClick();
		} else {
			loadedTopBtnListener.onDelteClick();
		}
	}

	/**
	 * 取消点击
	 */
	@Click(R.id.btn_cancel)
	void onCancelClick() {

		// Restores the STATUS_SHOW_DELETE state, showing the storage bar only when the storage
		// task filled it, then notifies the visible tab's fragment.
		iv_delete.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		mPager.setPagingEnabled(true);
		mTabPageIndicator.setClickEnabled(true);
		ll_sdPath.setVisibility(sdPathShown ? View.VISIBLE : View.GONE);
		int curPos = mPager.getCurrentItem();
		if (curPos == 0) {
			loadingTopBtnListener.onCancelClick();
		} else {
			loadedTopBtnListener.onCancelClick();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onDeleteStatus(int status) {
		// Called by the fragments; each state sets the delete icon, cancel button, paging lock and
		// storage bar together, and no fragment is called back.
		switch (status) {
		// Neither button is shown, while paging, tab clicks and the storage bar return as they do
		// after cancel.
		case STATUS_NO_SHOW:
			mPager.setPagingEnabled(true);
			mTabPageIndicator.setClickEnabled(true);
			ll_sdPath.setVisibility(sdPathShown ? View.VISIBLE : View.GONE);
			iv_delete.setVisibility(View.INVISIBLE);
			btn_cancel.setVisibility(View.INVISIBLE);
			break;
		case STATUS_SHOW_DELETE:
			iv_delete.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.INVISIBLE);
			mPager.setPagingEnabled(true);
			mTabPageIndicator.setClickEnabled(true);
			ll_sdPath.setVisibility(sdPathShown ? View.VISIBLE : View.GONE);
			break;
		// Same view state as onDeleteClick, but the fragment is not notified because it reported
		// this state itself.
		case STATUS_SHOW_CANCEL:
			iv_delete.setVisibility(View.INVISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			mPager.setPagingEnabled(false);
			mTabPageIndicator.setClickEnabled(false);
			ll_sdPath.setVisibility(View.GONE);
			break;

		}

	}

}
