/*
 * Lists the offline course wares loaded by a background task and lets the user pick and delete
 * them. Delete mode is entered with the delete icon and left with cancel. While it is on, row taps
 * toggle checkboxes whose states live in the adapter's static map keyed by row position, and
 * checkNum counts them to keep the choose-all label in step. A confirmed delete passes the checked
 * entries to a task and, on success, reloads the list and leaves delete mode. A receiver
 * registered for the activity's whole life reloads the list on finished downloads and redraws it
 * on progress updates, skipping redraws while isDelete is set.
 */
package com.taldero.mobile.offlinecourse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.DeleteChapterListTask;
import com.taldero.common.tasks.LoadChapterTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.adapter.OfflineListAdapter;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.offline_chapter)
@RoboGuice
public class OfflineChapterListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The label texts double as state: onChooseClick decides between selecting and clearing all by
	 * comparing the current label with them.
	 */
	private static final String TAB_CHOOSEALL = "全选";
	private static final String TAB_CANCELALL = "取消全选";

	@ViewById
	protected LinearLayout ll_left;
	@ViewById
	protected Button btn_cancel;

	@ViewById
	protected TextView tv_back;
	@ViewById
	protected TextView tv_title;
	@ViewById
	protected TextView tv_course_hint;

	@ViewById
	protected TextView tv_choose;
	@ViewById
	protected TextView tv_delete;
	@ViewById
	protected LinearLayout ll_deleteLayout;
	@ViewById
	protected Button btn_myCourse;

	@ViewById
	protected ImageView iv_delete;
	@ViewById
	protected ImageView iv_arrow;

	@ViewById
	protected LinearLayout ll_offline_warn;
	@ViewById
	protected ListView lv_offline;
	/**
	 * Starts empty so the adapter has a list before the first load; loadData replaces the
	 * reference with each non-empty result.
	 */
	private List<CourseWareEntity> list;
	/**
	 * Count of checked rows, kept by onItemClick, onChooseClick and a successful delete; compared
	 * with list.size() to choose the label and checked before deleting.
	 */
	private int checkNum;
	/**
	 * True only between onDeleteClick and onCancelClick; row taps do nothing otherwise.
	 */
	private boolean isEditable;
	private boolean isDelete;
	private StateChangReceiver reciver;
	private OfflineListAdapter adapter;
	@Inject
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<CourseWareEntity>();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taldero.action.dlchange");
		reciver = new StateChangReceiver();
		// Registered in onCreate and unregistered in onDestroy, so broadcasts are handled even
		// while the activity is not in front.
		registerReceiver(reciver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciver);
	}

	@AfterViews
	void initView() {
		tv_back.setText("离线");
		tv_title.setText("离线列表");
		tv_course_hint.setText("没有离线的课程");
		iv_arrow.setVisibility(View.GONE);
		adapter = new OfflineListAdapter(this);
		adapter.setList(list);
		lv_offline.setAdapter(adapter);
		lv_offline.setOnItemClickListener(this);
		// The first load starts only after the adapter and list view are set, because its
		// callbacks use both.
		loadData();
	}

	@Click(R.id.ll_left)
	void onBackClick() {
		finish();
	}

	@Click(R.id.iv_delete)
	void onDeleteClick() {
		iv_delete.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		ll_deleteLayout.setVisibility(View.VISIBLE);
		isEditable = true;
		adapter.setCheckBoxVisible(true);
		adapter.notifyDataSetChanged();
	}

	@Click(R.id.btn_cancel)
	void onCancelClick() {
		iv_delete.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.INVISIBLE);
		ll_deleteLayout.setVisibility(View.GONE);
		isEditable = false;
		adapter.setCheckBoxVisible(false);
		adapter.notifyDataSetChanged();

	}

	@Click(R.id.btn_myCourse)
	void onMyCourseClick() {
		Intent intent = new Intent(this, MyCourseActivity_.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isEditable) {
			// The row's tag is the adapter's ViewHolder; the checkbox is toggled here because the
			// tap lands on the row, and the new state is stored in the shared map under the row
			// position.
			OfflineListAdapter.ViewHolder holder = (OfflineListAdapter.ViewHolder) view.getTag();
			holder.checkbox.toggle();
			OfflineListAdapter.getIsSelected().put(position,
					holder.checkbox.isChecked());
			if (holder.checkbox.isChecked()) {
				checkNum++;
			} else {
				checkNum--;
			}
			// Example: with 3 rows, checking all three makes checkNum 3 and the label becomes
			// TAB_CANCELALL; unchecking one makes it 2 and the label switches back.
			if (checkNum == list.size()) {
				tv_choose.setText(TAB_CANCELALL);
			} else {
				tv_choose.setText(TAB_CHOOSEALL);
			}
		}
	}

	@Click(R.id.tv_choose)
	void onChooseClick() {
		// Every position from 0 to list.size()-1 is written, checkNum is set to match, and the
		// list is redrawn so the checkboxes show the new states.
		if (tv_choose.getText().toString().equals(TAB_CHOOSEALL)) {
			for (int i = 0; i < list.size(); i++) {
				OfflineListAdapter.getIsSelected().put(i, true);
			}
			checkNum = list.size();
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CANCELALL);
		} else if (tv_choose.getText().toString().equals(TAB_CANCELALL)) {
			for (int i = 0; i < list.size(); i++) {
				OfflineListAdapter.getIsSelected().put(i, false);
			}
			checkNum = 0;
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CHOOSEALL);
		}
	}

	@Click(R.id.tv_delete)
	void onTvDeleteClick() {

		LogUtils.d("callback", OfflineListAdapter.getIsSelected().toString());
		// With nothing checked only a short tip appears; otherwise deletion runs only after the
		// user confirms the warning dialog.
		if (checkNum > 0) {
			AppUtil.showWarningDialog(this, "您确定要删除选中的离线课节么？",
					new AppUtil.onWarnDialogListener() {

						@Override
						public void onYesClick() {
							delete();
						}
					});
		} else {
			Tips.tipShort(this, "请选择要删除的课节");
		}

	}

	private void delete() {
		// While set, progress broadcasts skip refreshing the adapter. The callbacks of loadData
		// clear it after the deletion's reload, and a failed deletion clears it at once.
		isDelete = true;
		List<CourseWareEntity> downloadCourseWares = new ArrayList<CourseWareEntity>();
		DeleteChapterListTask deleteChapterTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(DeleteChapterListTask.class);
		HashMap<Integer, Boolean> isSelected = OfflineListAdapter
				.getIsSelected();
		// Keys are row positions into list, so each key stored as true must still index the
		// current list; keys stored as false are skipped.
		for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
			if (entry.getValue()) {
				downloadCourseWares.add(list.get(entry.getKey()));
			}
		}
		deleteChapterTask.setList(downloadCourseWares);

		deleteChapterTask
				.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

					@Override
					public void onTaskFinish(Boolean result) {
						super.onTaskFinish(result);
						// On success the shared-preference flag marks offline data as changed, the
						// count is cleared, the list is reloaded and delete mode is left.
						if (result) {
							SharedPrefHelper.getInstance().setOfflineNeedRefresh(true);
							checkNum = 0;
							loadData();
							onCancelClick();
						} else {
							isDelete = false;
						}
					}

					@Override
					public void onTaskFailed(Boolean result, Exception e) {
						super.onTaskFailed(result, e);
						isDelete = false;
					}

				});

	}

	/**
	 * 更新离线列表
	 */
	private void loadData() {
		LoadChapterTask loadChapterTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(LoadChapterTask.class);
		loadChapterTask
				.execute(new AsyncTaskHandlerImpl<Void, Void, List<CourseWareEntity>>() {
					@Override
					public void onTaskFailed(List<CourseWareEntity> result,
							Exception e) {
						super.onTaskFailed(result, e);
						isDelete = false;
						ll_offline_warn.setVisibility(View.VISIBLE);
						lv_offline.setVisibility(View.GONE);
						iv_delete.setVisibility(View.INVISIBLE);
						btn_cancel.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onTaskFinish(List<CourseWareEntity> result) {
						super.onTaskFinish(result);
						isDelete = false;
						// A null or empty result is handled like a failure: the warning shows, and
						// the list and both header buttons are hidden, so delete mode cannot be
						// entered; list keeps its previous contents.
						if (result != null && result.size() > 0) {
							ll_offline_warn.setVisibility(View.GONE);
							lv_offline.setVisibility(View.VISIBLE);
							// The field is replaced rather than filled, so the adapter has to be
							// given the new reference before it redraws.
							list = result;
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else {
							ll_offline_warn.setVisibility(View.VISIBLE);
							lv_offline.setVisibility(View.GONE);
							iv_delete.setVisibility(View.INVISIBLE);
							btn_cancel.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	class StateChangReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.taldero.action.dlchange".equals(intent.getAction())) {
				String todo = intent.getExtras().getString("todo");
				String course_id = intent.getExtras().getString("course_id");
				if ("fileDownloaded".equals(todo)) {
					LogUtils.d("download", ">>>>> 当前的课程下有下载完成的课件 <<<<<");
					// A finished download changes which entries exist, so the whole list is
					// reloaded rather than redrawn.
					loadData();
				} else if ("filePercentUpdate".equals(todo)) {
					LogUtils.d("download", ">>>>> 当前的课程下有文件进度的修改 <<<<<");
					// Progress changes only how rows are drawn, so a redraw is enough, and it is
					// skipped while a deletion is in progress.
					if (!isDelete) {
						adapter.notifyDataSetChanged();
					}
				} else {
					LogUtils.d("download",
							">>>>> 当前的课程下  木有找到要更新UI的数据 <<<<< course_id = " + course_id);
				}
			}
		}
	}

}
