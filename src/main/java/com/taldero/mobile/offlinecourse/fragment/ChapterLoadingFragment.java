/*
 * Shows the chapters of one course that are still downloading, for the course whose id, year and
 * name the hosting activity's intent carries. LoadChapterDownloadingTask reloads the rows on
 * resume, when the tab becomes visible, on download-change broadcasts and after a delete, and each
 * load replaces the adapter's list. An edit mode lets the user tick rows: ticks live in the
 * adapter's static isSelected map, keyed by position and counted in checkNum. DeleteChapterTask
 * then removes them, and the reload that follows leaves edit mode. A footer button opens the
 * screen for more chapters and is attached only while download records are fewer than coursewares.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.tasks.DeleteChapterTask;
import com.taldero.common.tasks.LoadChapterDownloadingTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.activity.OfflineMoreChanpterActivity_;
import com.taldero.mobile.offlinecourse.adapter.ChapterLoadingAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * 正在缓存fragment
 * 
 */
@EFragment(R.layout.chapter_loading_fragment)
public class ChapterLoadingFragment extends RoboBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnTopBtnClickListener {

	/**
	 * The select-all label doubles as state: onChooseClick compares tv_choose's current text with
	 * these two strings to decide whether to tick or untick every row.
	 */
	private static final String TAB_CHOOSEALL = "全选";
	private static final String TAB_CANCELALL = "取消全选";
	@Inject
	private Context context;
	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	@Inject
	private IUserInfoDao iUserInfoDao;
	@Inject
	private ICourseWareDao iCourseWareDao;

	@ViewById
	protected LinearLayout ll_deleteLayout;
	@ViewById
	protected TextView tv_choose, tv_delete;
	@ViewById
	protected LinearLayout ll_offline_warn;
	@ViewById
	protected Button btn_myCourse;
	@ViewById
	protected TextView tv_course_hint;
	@ViewById
	protected ListView lv_chapterLoading;

	/**
	 * Rows now shown; indexes here are the keys used in the adapter's isSelected map, and a
	 * non-empty load result replaces the whole list.
	 */
	private List<DownloadCourseWare> list;
	private DeleteBtnListener deleteBtnListener;

	private ChapterLoadingAdapter adapter;
	/**
	 * True only between onDelteClick and onCancelClick; onItemClick ignores taps while it is
	 * false.
	 */
	private boolean isEditable;
	/**
	 * Count of ticked rows, kept in step with isSelected; when it equals list.size() the label
	 * switches to cancel-all.
	 */
	private int checkNum;
	private String courseId;
	private String year;
	private Button btn_offlineMore;
	private View footView;
	/**
	 * isAll is set when download records are at least as many as coursewares; isAddFoot records
	 * whether footView is attached, so it is never added or removed twice.
	 */
	private boolean isAll;
	private boolean isAddFoot;
	private String courseName;
	/**
	 * Set when a delete starts and cleared when the delete fails or the reload after it completes;
	 * while set, progress broadcasts skip repainting.
	 */
	private boolean isDelete;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras of the hosting activity; the receiver compares broadcast course ids against
		// courseId.
		courseId = getActivity().getIntent().getStringExtra("courseId");
		year = getActivity().getIntent().getStringExtra("courseYear");
		courseName = getActivity().getIntent().getStringExtra("courseName");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldero.action.dlchange");
		reciver = new StateChangReceiver();
		// Registered on the activity here and unregistered in onDestroy; between the two,
		// broadcasts can trigger loadData.
		getActivity().registerReceiver(reciver, filter);
		
		// Inflated once so the same footer view can be detached and reattached many times.
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.chapter_foot_view, null);
		btn_offlineMore = (Button) footView.findViewById(R.id.btn_offlineMore);
		btn_offlineMore.setOnClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the activity implements DeleteBtnListener; loads use it
		// to show or hide the activity's delete button.
		deleteBtnListener = (DeleteBtnListener) activity;
	}
	private StateChangReceiver reciver;

	@AfterViews
	void initListView() {
		// Attached first and then removed below if every courseware already has a download record.
		lv_chapterLoading.addFooterView(footView);
		isAddFoot = true;
		// With isAddFoot already true, a complete course has its footer removed here; the isAll
		// check further down repeats that removal.
		isAllCoursewareDownload();
		list = new ArrayList<DownloadCourseWare>();
		adapter = new ChapterLoadingAdapter(getActivity(),
				new ChapterLoadingAdapter.OnBtnClickLisntener() {

					@Override
					public void onDownloadBtnClick(int position, int status) {
						// 暂停下载
						if (status == 1 || status == 0) {
							iCourseDownloadDao
									.stopDownloadBy(list.get(position)
											.getCourseWareEntity());
							adapter.notifyDataSetChanged();
						}
						// 开始下载
						else if (status == 3 || status == 4) {
							iCourseDownloadDao
									.startDownloadBy(list.get(position)
											.getCourseWareEntity());
							adapter.notifyDataSetChanged();
							getActivity().startService(
									new Intent(context,
											CourseDownloadService.class)
											.putExtra("todo", "addFileDownload"));
						}
					}
				});
		adapter.setList(list);
		lv_chapterLoading.setAdapter(adapter);
		lv_chapterLoading.setOnItemClickListener(this);
		if (isAll) {
			lv_chapterLoading.removeFooterView(footView);
			isAddFoot = false;
		}
		tv_course_hint.setText(R.string.string_course_no_loading);
	}

	public void onDestroy() {
		super.onDestroy();
		 if (reciver != null) {
			    getActivity().unregisterReceiver(reciver);
		 }
	}

	public void onResume() {
		super.onResume();
		loadData(false);
	}

	/**
	 * 当区域可见性发生变化时 刷新页面
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			loadData(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows toggle through the ViewHolder in the tag. Example: with 3 rows and 2 ticked,
		// ticking the third makes checkNum 3, equal to the list size, so the label becomes
		// cancel-all.
		if(isEditable){
			ChapterLoadingAdapter.ViewHolder viewHolder = (ChapterLoadingAdapter.ViewHolder) view.getTag();
			viewHolder.checkbox.toggle();
			// The map is static on the adapter, so its entries are shared by every user of
			// ChapterLoadingAdapter.
			ChapterLoadingAdapter.getIsSelected().put(position,
					viewHolder.checkbox.isChecked());
			if (viewHolder.checkbox.isChecked()) {
				checkNum++;
			}else{
				checkNum--;
			}
			if(checkNum == list.size()){
				tv_choose.setText(TAB_CANCELALL);
			}else{
				tv_choose.setText(TAB_CHOOSEALL);
			}
		}
	}

	@Click(R.id.btn_myCourse)
	void onMyCourseClick() {
		Intent intent = new Intent(getActivity(), MyCourseActivity_.class);
		startActivity(intent);
	}

	/**
	 * 从数据库加载数据
	 * @param afterDelete 是否进行删除刷新后的数据操作
	 */
	private void loadData(final boolean afterDelete) {
		// Footer state is refreshed from the database before each load.
		isAllCoursewareDownload();
		final LoadChapterDownloadingTask loadChapterDownloadingTask = RoboGuice
				.getInjector(context).getInstance(
						LoadChapterDownloadingTask.class);
		loadChapterDownloadingTask.setCourseId(courseId);
		loadChapterDownloadingTask.setYear(year);
		loadChapterDownloadingTask
				.execute(new AsyncTaskHandlerImpl<Void, Void, List<DownloadCourseWare>>() {

					@Override
					public void onTaskFailed(List<DownloadCourseWare> result,
							Exception exception) {
						super.onTaskFailed(result, exception);
						ll_offline_warn.setVisibility(View.VISIBLE);
						lv_chapterLoading.setVisibility(View.GONE);
						deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
						if(afterDelete){
							isDelete = false;
							onCancelClick();
						}
					}

					@Override
					public void onTaskFinish(List<DownloadCourseWare> result) {
						super.onTaskFinish(result);
						// A null or empty result is handled like a failure: warning shown, list
						// hidden, delete button hidden.
						if (result != null && result.size() > 0) {
							ll_offline_warn.setVisibility(View.GONE);
							lv_chapterLoading.setVisibility(View.VISIBLE);
							list = result;
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_SHOW_DELETE);
						} else {
							ll_offline_warn.setVisibility(View.VISIBLE);
							lv_chapterLoading.setVisibility(View.GONE);
							deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
						}
						// After a delete the reload leaves edit mode, which clears ticks for the
						// new list and restores the footer when needed.
						if(afterDelete){
							isDelete = false;
							onCancelClick();
						}
					}
				});
	}

	/**
	 * Compares, for the stored user, the download records with the courseware entries of this
	 * course and year. Example: 5 coursewares and 5 records sets isAll and drops the footer; 4
	 * records clears it and reattaches the footer. If the user or either query is null, nothing
	 * changes.
	 */
	public void isAllCoursewareDownload() {
		UserInfoEntity userInfo = iUserInfoDao.query();
		if (userInfo != null) {
			List<CourseDownload> courseDownloads = iCourseDownloadDao
					.queryByCourseId(userInfo.getUserId(), year, courseId);
			List<CourseWareEntity> courseWareEntities = iCourseWareDao
					.queryListByCourseId(userInfo.getUserId(), year, courseId);
			if (courseDownloads != null && courseWareEntities != null) {
				if (courseDownloads.size() >= courseWareEntities.size()) {
					isAll = true;
					if (isAddFoot) {
						lv_chapterLoading.removeFooterView(footView);
						isAddFoot = false;
					}
				} else {
					isAll = false;
					if (!isAddFoot) {
						// Reattaching happens only when both the list view and footer exist.
						if (lv_chapterLoading != null && footView != null) {
							lv_chapterLoading.addFooterView(footView);
							isAddFoot = true;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes on the same three extras this fragment read in onCreate.
		case R.id.btn_offlineMore:
			Intent intent = new Intent(getActivity(),
					OfflineMoreChanpterActivity_.class);
			intent.putExtra("courseId", courseId);
			intent.putExtra("courseName", courseName);
			intent.putExtra("courseYear", year);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 正在缓存删除按钮点击事件(隐藏底下的展开更多视图)
	 */
	@Override
	public void onDelteClick() {
		// In edit mode the footer is detached so only chapter rows remain; when isAll is set it is
		// already off.
		isEditable = true;
		adapter.setCheckBoxVisible(true);
		ll_deleteLayout.setVisibility(View.VISIBLE);
		if(!isAll){
			lv_chapterLoading.removeFooterView(footView);
			isAddFoot = false;
		}
	}
	
	/**
	 * 正在缓存 取消按钮 点击事件
	 */
	@Override
	public void onCancelClick() {
		isEditable = false;
		adapter.setCheckBoxVisible(false);
		ll_deleteLayout.setVisibility(View.GONE);
		// The footer comes back only for an incomplete course whose footer is not already
		// attached.
		if(!isAll && !isAddFoot){
			lv_chapterLoading.addFooterView(footView);
			isAddFoot = true;
		}
		// Unticks every current position, then resets the count and the label.
		for (int i = 0; i < list.size(); i++) {
			ChapterLoadingAdapter.getIsSelected().put(i, false);
		}
		checkNum = 0;
		adapter.notifyDataSetChanged();
		tv_choose.setText(TAB_CHOOSEALL);
	}
	
	
	/**
	 * 正在缓存全选按钮   点击事件(当checkbox点击式表示选中时，只要item有一个没有选中，则表示全选)
	 */
	@Click(R.id.tv_choose)
	void onChooseClick() {
		// Any text other than the two labels leaves the selection untouched.
		if(tv_choose.getText().toString().equals(TAB_CHOOSEALL)){
			for (int i = 0; i < list.size(); i++) {
				ChapterLoadingAdapter.getIsSelected().put(i, true);
			}
			checkNum = list.size();
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CANCELALL);
		}else if(tv_choose.getText().toString().equals(TAB_CANCELALL)){
			for (int i = 0; i < list.size(); i++) {
				ChapterLoadingAdapter.getIsSelected().put(i, false);
			}
			checkNum = 0;
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CHOOSEALL);
		}
	}
	
	/**
	 * 正在缓存删除按钮点击事件
	 */
	@Click(R.id.tv_delete)
	void onDeleteClick() {
		LogUtils.d("callback",ChapterLoadingAdapter.getIsSelected().toString());
		if(checkNum > 0){
			// Set before the task starts so progress broadcasts stop repainting rows that may be
			// removed.
			isDelete = true;
			List<DownloadCourseWare> deleteList = new ArrayList<DownloadCourseWare>();
			final DeleteChapterTask deleteChapterTask = RoboGuice.getInjector(
					context).getInstance(DeleteChapterTask.class);
			HashMap<Integer, Boolean> isSelected = ChapterLoadingAdapter
					.getIsSelected();
			// Map keys are row positions; each ticked one is looked up in the current list to
			// build the delete batch.
			for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
				if(entry.getValue()){
					deleteList.add(list.get(entry.getKey()));
				}
			}
			deleteChapterTask.setList(deleteList);
			deleteChapterTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
				
				public void onTaskFinish(Boolean result) {
					super.onTaskFinish(result);
					// Success reloads with afterDelete true, which exits edit mode; a false result
					// or a failure only clears isDelete, so the rows stay ticked.
					if(result){
						loadData(true);
					}else{
						isDelete = false;
					}
				}
				public void onTaskFailed(Boolean result, Exception exception) {
					super.onTaskFailed(result, exception);
					isDelete = false;
				}
			});
		}else{
			// With nothing ticked no task runs; a short tip asks the user to pick chapters.
			Tips.tipShort(getActivity(), "请选择要删除的课节");
		}
	}
	
	/**
	 * Receives the download-change broadcast registered in onCreate and acts only on events for
	 * this fragment's courseId.
	 */
	class StateChangReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!"com.taldero.action.dlchange".equals(intent
					.getAction())) {
				return;
			}

			String todo =  intent.getExtras().getString("todo");
			String course_id = intent.getExtras().getString("course_id");

			// A finished file triggers a full reload; progress events only repaint the existing
			// rows.
			if ("fileDownloaded".equals(todo)
					&& course_id.equals(courseId)) {
				LogUtils.d("download", ">>>>> 当前的课程下有下载完成的课件 <<<<<");
			    loadData(false);
			} else if ("filePercentUpdate".equals(todo)
					&& course_id.equals(courseId)) {
				LogUtils.d("download", ">>>>> 当前的课程下有文件进度的修改 <<<<<");
				// While a delete is running the rows may no longer match the list, so progress
				// updates skip the repaint; isDelete is cleared when the follow-up reload with
				// afterDelete true completes, or when the delete fails.
				if(!isDelete){
					adapter.notifyDataSetChanged();
				}
			} else {
				// Other events, or events for another course, are just logged.
				LogUtils.d("download", ">>>>> 当前的课程下  木有找到要更新UI的数据 <<<<< course_id = " + course_id);
			}

		}

	}

}
