/*
 * Lists every offline courseware with its title, a checkbox for choosing rows, and a status line
 * and progress bar read from the download database. Selection is a static position map that
 * setList recreates with false for each row and that callers reach through getIsSelected. The DAO
 * is fetched from the RoboGuice injector at construction and queried each time a row binds.
 * Calling notifyDataSetChanged is therefore what refreshes the shown progress.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.mobile.R;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * 离线列表（所有离线课节）的Adapter
 * 
 */
public class OfflineListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private boolean checkBoxVisible;
	/**
	 * 用于记录每个Item checkBox的状态，内容是Item位置和对应的选择状态
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<CourseWareEntity> list;

	private ICourseDownloadDao iCourseDownloadDao;

	public OfflineListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(
				ICourseDownloadDao.class);
	}

	// 初始化isSelected的数据
	private void initDate() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
	}

	public void setCheckBoxVisible(boolean checkBoxVisible) {
		this.checkBoxVisible = checkBoxVisible;
		notifyDataSetChanged();
	}

	/**
	 * Resets the shared selection map to false for every row of the new list.
	 */
	public void setList(List<CourseWareEntity> list) {
		this.list = list;
		// A fresh map per list. A reference taken earlier from getIsSelected still points at the
		// old map.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CourseWareEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {

		public CheckBox checkbox;// 选择框--也许隐藏

		TextView tv_coursewareName;// 课件名字

		TextView tv_size;// 下载状态

		ProgressBar pb_percent;// 下载进度
	}

	/**
	 * The download record is read on every bind, so a redraw after a progress broadcast shows the
	 * current state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.offline_chapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.tv_coursewareName = (TextView) convertView.findViewById(R.id.tv_coursewareName);
			viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.pb_percent = (ProgressBar) convertView.findViewById(R.id.pb_percent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.checkbox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
		// Positions missing from the map show as unchecked.
		Boolean checked = isSelected.get(position);
		viewHolder.checkbox.setChecked(checked != null && checked);
		// The bar and status are reset before the lookup because the recycled row may belong to
		// another courseware, and there may be no record at all.
		viewHolder.pb_percent.setVisibility(View.GONE);
		viewHolder.tv_size.setText("");

		CourseWareEntity courseWare = list.get(position);
		if (courseWare != null) {
			viewHolder.tv_coursewareName.setText(courseWare.getTitle());
			CourseDownload courseDownload = iCourseDownloadDao.queryByCourseWare(
					courseWare.getUserId(), courseWare.getYear() + "",
					courseWare.getCurriculumId(), courseWare.getId());
			if (courseDownload != null) {
				int status = courseDownload.getStatus();
				if (status == 2) {// 下载完成
					viewHolder.tv_size.setText("已离线");
				} else if (status == 3) {// 下载失败
					viewHolder.tv_size.setText("下载失败");
				} else {
					// Queued (0), downloading (1) and paused (4) rows show the percent on a 0 to
					// 100 scale.
					viewHolder.pb_percent.setVisibility(View.VISIBLE);
					viewHolder.pb_percent.setMax(100);
					viewHolder.pb_percent.setProgress(courseDownload.getPercent());
					// For example, status 1 with percent 40 shows a 40% bar and 离线中. Status 4
					// shows 暂停, and any other value that reaches here shows 队列中.
					viewHolder.tv_size.setText(status == 1 ? "离线中" : status == 4 ? "暂停" : "队列中");
				}
			}
		}
		return convertView;
	}
}
