/*
 * Lists the finished coursewares of one chapter. Each row shows the title and a total size looked
 * up in the download database, and can show a checkbox for choosing rows. Selection lives in a
 * static position-to-boolean map that setList rebuilds with false for each row, and that callers
 * read and write through getIsSelected. Because the map is static, every instance shares it. The
 * DAO comes from the context's RoboGuice injector at construction and is queried again on every
 * getView.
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
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.SizeUtil;
import com.taldero.mobile.R;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * 分章节已下载的Adapter
 * 
 */
public class ChapterLoadedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private boolean checkBoxVisible;
	/**
	 * 用于记录每个Item checkBox的状态，内容是Item位置和对应的选择状态
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<DownloadCourseWare> list;

	private ICourseDownloadDao iCourseDownloadDao;

	public ChapterLoadedAdapter(Context context) {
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
	public void setList(List<DownloadCourseWare> list) {
		this.list = list;
		// A new map per list, so ticks at old positions never carry over to the new rows.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Returns null until setList has run on some instance.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DownloadCourseWare, so callers look the row up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {

		public CheckBox checkbox;// 选择框--也许隐藏

		TextView tv_coursewareName;// 课件名字

		TextView tv_size;// 课件大小

		ProgressBar pb_percent;
	}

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
		// Positions missing from the map show as unchecked instead of failing on unboxing.
		Boolean checked = isSelected.get(position);
		viewHolder.checkbox.setChecked(checked != null && checked);
		// Every row here is finished, so no progress is shown.
		viewHolder.pb_percent.setVisibility(View.GONE);
		// Cleared first because the row view may be recycled, and the size is only filled in when
		// a download record is found.
		viewHolder.tv_size.setText("");

		DownloadCourseWare downloadCourseWare = list.get(position);
		if (downloadCourseWare != null) {
			CourseWareEntity courseWareEntity = downloadCourseWare.getCourseWareEntity();
			if (courseWareEntity != null) {
				viewHolder.tv_coursewareName.setText(courseWareEntity.getTitle());
				// Looked up by user, year, curriculum id and courseware id. With no record, the
				// size stays empty.
				CourseDownload courseDownload = iCourseDownloadDao.queryByCourseWare(
						downloadCourseWare.getUserId(), downloadCourseWare.getYear(),
						courseWareEntity.getCurriculumId(), courseWareEntity.getId());
				if (courseDownload != null) {
					// SizeUtil.byte2Mb converts the stored total, and the M suffix is appended
					// here.
					viewHolder.tv_size.setText(SizeUtil.byte2Mb(courseDownload.getTotalSize()) + "M");
				}
			}
		}
		return convertView;
	}
}
