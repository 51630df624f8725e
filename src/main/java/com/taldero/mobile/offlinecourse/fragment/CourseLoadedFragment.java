/*
 * Shows the downloaded courses for one year in a list. A row opens that course's offline chapters,
 * or, in edit mode, a row click toggles its checkbox so courses can be selected and deleted. A
 * year arrives through onYearItemClick and is loaded either at once or on the next onResume.
 * loadData fills the adapter and tells the host activity, through DeleteBtnListener, whether to
 * show its delete button. Selection lives in the adapter's static position-to-boolean map, and
 * checkNum counts the checked rows. After a delete, the year is reloaded with afterDelete set so
 * that edit mode is reset.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.tasks.DeleteCourseTask;
import com.taldero.common.tasks.LoadCourseDownloadedTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.OnYearItemClickListener;
import com.taldero.mobile.offlinecourse.activity.OfflineChapterActivity_;
import com.taldero.mobile.offlinecourse.adapter.CourseLoadedAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class CourseLoadedFragment extends RoboBaseFragment implements
		AdapterView.OnItemClickListener, OnYearItemClickListener, OnTopBtnClickListener {
	protected ListView lv_courseLoaded;
	protected TextView tv_course_hint;
	protected LinearLayout ll_offline_warn;
	protected Button btn_myCourse;
	protected LinearLayout ll_deleteLayout;
	protected TextView tv_delete;
	protected TextView tv_choose;
	/**
	 * The choose label's text also serves as its state: onChooseClick compares the current text
	 * with these two constants to decide whether to select or clear every row.
	 */
	private static final String TAB_CHOOSEALL = "全选";
	private static final String TAB_CANCELALL = "取消全选";
	private List<DownloadCourse> list;
	private CourseLoadedAdapter adapter;
	private YearInfo currentYearInfo;
	private boolean isEditable;
	private boolean isRefreshNow;
	private int checkNum; // 记录选中的条目数量
	private DeleteBtnListener deleteBtnListener;

	@Inject
	private Context context;

	/**
	 * Starts with an empty list so the adapter never holds null. A successful load later replaces
	 * this list.
	 */
	void initListView() {
		list = new ArrayList<DownloadCourse>();
		adapter = new CourseLoadedAdapter(getActivity());
		adapter.setList(list);
		lv_courseLoaded.setAdapter(adapter);
		lv_courseLoaded.setOnItemClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails if the host activity does not implement DeleteBtnListener. Every load
		// outcome reports to it, so the listener is required.
		deleteBtnListener = (DeleteBtnListener) activity;
	}

	void onMyCourseClick() {
		Intent intent = new Intent(getActivity(), MyCourseActivity_.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEditable) {
			// In edit mode, the row's tag must be the adapter's ViewHolder. For example, with 3
			// rows, checking all three brings checkNum to 3, which equals list.size(), so the
			// label switches to the cancel text. Unchecking one drops it to 2 and switches it
			// back.
			CourseLoadedAdapter.ViewHolder holder = (CourseLoadedAdapter.ViewHolder) view.getTag();
			// 改变选择状态
			holder.checkbox.toggle();
			// 将选择的状态记录保存在一个Map集合中
			CourseLoadedAdapter.getIsSelected().put(position,
					holder.checkbox.isChecked()); // 记录选中状态
			if (holder.checkbox.isChecked()) {
				checkNum++;
			} else {
				checkNum--;
			}
			if (checkNum == list.size()) {
				tv_choose.setText(TAB_CANCELALL);
			} else {
				tv_choose.setText(TAB_CHOOSEALL);
			}
		} else {
			// Outside edit mode, a tap opens the offline chapter screen for that row's course,
			// with the position extra fixed at 1.
			if (list != null && list.get(position) != null) {
				CourseEntity entity = list.get(position).getCourseEntity();
				if (entity != null) {
					Intent intent = new Intent(getActivity(),
							OfflineChapterActivity_.class);
					intent.putExtra("courseId", entity.getCourseId());
					intent.putExtra("courseName", entity.getCourseName());
					// The year is sent as a String, built by concatenating it with an empty
					// string.
					intent.putExtra("courseYear", entity.getYear() + "");
					intent.putExtra("position", 1);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onYearItemClick(Object yearInfo, boolean isRefreshNow) {
		// The year is stored even when no refresh is requested, so onResume can load it later. A
		// null year clears it.
		currentYearInfo = (YearInfo) yearInfo;
		this.isRefreshNow = isRefreshNow;
		if (isRefreshNow && currentYearInfo != null) {
			loadData(currentYearInfo.getYear(), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Acts only if the last year selection asked for a refresh. With no year stored, the
		// empty-state warning is shown and the delete button is hidden.
		if (isRefreshNow) {
			if (currentYearInfo != null) {
				loadData(currentYearInfo.getYear(), false);
			} else {
				ll_offline_warn.setVisibility(View.VISIBLE);
				lv_courseLoaded.setVisibility(View.GONE);
				tv_course_hint.setText(R.string.string_course_no_loaded);
				deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * afterDelete is true only when reloading after a delete, so edit mode ends once the reload succeeds
	 * or fails.
	 */
	private void loadData(int year, final boolean afterDelete) {
		LoadCourseDownloadedTask task = RoboGuice
				.getInjector(getActivity())
				.getInstance(LoadCourseDownloadedTask.class);
		// The task takes the year as a String.
		task.setYear(year + "");
		task.execute(
				new AsyncTaskHandlerImpl<Void, Void, List<DownloadCourse>>() {
					@Override
					public void onTaskStart() {
						super.onTaskStart();
						showProgressDialog(getActivity());
					}

					@Override
					public void onTaskFailed(List<DownloadCourse> result,
							Exception exception) {
						super.onTaskFailed(result, exception);
						dismissProgressDialog();
						ll_offline_warn.setVisibility(View.VISIBLE);
						lv_courseLoaded.setVisibility(View.GONE);
						deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
						if (afterDelete) {
							onCancelClick();
						}
					}

					@Override
					public void onTaskFinish(List<DownloadCourse> result) {
						super.onTaskFinish(result);
						dismissProgressDialog();
						// On a null or empty result, only the visibility changes. The list field
						// and the adapter keep whatever rows they held before.
						if (result == null || result.size() <= 0) {
							ll_offline_warn.setVisibility(View.VISIBLE);
							lv_courseLoaded.setVisibility(View.GONE);
							deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
						} else {
							ll_offline_warn.setVisibility(View.GONE);
							lv_courseLoaded.setVisibility(View.VISIBLE);
							list = result;
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_SHOW_DELETE);
						}
						// Leaving edit mode after the reload means onCancelClick clears the
						// selection map against the refreshed list size.
						if (afterDelete) {
							onCancelClick();
						}
					}
				});
	}

	@Override
	public void onDelteClick() {
		// From here on, row clicks toggle checkboxes instead of opening chapters, until
		// onCancelClick runs.
		isEditable = true;
		adapter.setCheckBoxVisible(true);
		ll_deleteLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelClick() {
		isEditable = false;
		adapter.setCheckBoxVisible(false);
		ll_deleteLayout.setVisibility(View.GONE);
		// Entries 0 to size-1 are set to false rather than removed, so the map keeps one entry per
		// position.
		for (int i = 0; i < list.size(); i++) {
			CourseLoadedAdapter.getIsSelected().put(i, false);
		}
		checkNum = 0;
		adapter.notifyDataSetChanged();
		tv_choose.setText(TAB_CHOOSEALL);
	}

	void onChooseClick() {
		// For example, with 4 rows and the select-all label showing, positions 0 to 3 become true,
		// checkNum becomes 4 and the label switches to the cancel text. The second branch undoes
		// this.
		if (tv_choose.getText().toString().equals(TAB_CHOOSEALL)) {
			for (int i = 0; i < list.size(); i++) {
				CourseLoadedAdapter.getIsSelected().put(i, true);
			}
			checkNum = list.size();
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CANCELALL);
		} else if (tv_choose.getText().toString().equals(TAB_CANCELALL)) {
			for (int i = 0; i < list.size(); i++) {
				CourseLoadedAdapter.getIsSelected().put(i, false);
			}
			checkNum = 0;
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CHOOSEALL);
		}
	}

	void onDeleteClick() {
		LogUtils.d("callback", CourseLoadedAdapter.getIsSelected().toString());
		// With nothing checked, no task runs and only a short tip asking for a lesson to delete is
		// shown.
		if (checkNum > 0) {
			List<DownloadCourse> deletedList = new ArrayList<DownloadCourse>();
			DeleteCourseTask task = RoboGuice.getInjector(context).getInstance(
					DeleteCourseTask.class);
			HashMap<Integer, Boolean> isSelected = CourseLoadedAdapter
					.getIsSelected();
			// Map keys are list positions, so each true entry picks the course at that index.
			for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
				if (entry.getValue()) {
					deletedList.add(list.get(entry.getKey()));
				}
			}
			task.setList(deletedList);
			task.setLoaded(true);
			task.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
				@Override
				public void onTaskFinish(Boolean result) {
					super.onTaskFinish(result);
					// The reload happens only when the task reports success and a year is known.
					// Passing true makes that reload end edit mode.
					if (result && currentYearInfo != null)
						loadData(currentYearInfo.getYear(), true);
				}

				@Override
				public void onTaskFailed(Boolean result, Exception exception) {
					// On failure, nothing beyond the superclass happens, so edit mode and the
					// current selection stay in place.
					super.onTaskFailed(result, exception);
				}

			});
		} else {
			Tips.tipShort(getActivity(), "请选择要删除的课节");
		}
	}
}
