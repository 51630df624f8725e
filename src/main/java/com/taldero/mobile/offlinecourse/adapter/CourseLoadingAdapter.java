/*
 * Shows one row per DownloadCourse with a cover image, the course name, the total lesson count, a
 * count line and an optional checkbox. Selection is a static position-to-boolean map reached only
 * through setSelection and selection(), which a subclass overrides to keep a map of its own.
 * setList builds the map and hands it over, and getView reads it back. Rows can therefore only be
 * bound after setList has run.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.mobile.R;

import java.util.HashMap;
import java.util.List;

/**
 * 缓存中课程的Adapter
 * 
 */
public class CourseLoadingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private boolean checkBoxVisible;
	/**
	 * 用于记录每个Item checkBox的状态，内容是Item位置和对应的选择状态
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<DownloadCourse> list;

	public CourseLoadingAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}


	public void setCheckBoxVisible(boolean checkBoxVisible) {
		this.checkBoxVisible = checkBoxVisible;
		notifyDataSetChanged();
	}

	/**
	 * Resets the shared selection map to false for every row of the new list.
	 */
	public void setList(List<DownloadCourse> list) {
		this.list = list;
		// Built locally and passed to setSelection, so that a subclass's field, not this class's,
		// receives it.
		HashMap<Integer, Boolean> selection = new HashMap<Integer, Boolean>();
		// A null list leaves the map empty. For example, three courses give {0=false, 1=false,
		// 2=false}.
		for (int i = 0; list != null && i < list.size(); i++) {
			selection.put(i, false);
		}
		setSelection(selection);
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/** The selection map of this kind of list (each kind keeps its own). */
	protected void setSelection(HashMap<Integer, Boolean> selection) {
		isSelected = selection;
	}

	protected HashMap<Integer, Boolean> selection() {
		return isSelected;
	}

	/** The row's count line. */
	protected String countText(DownloadCourse downloadCourse) {
		// For example, 2 lessons in progress give 离线中：2节.
		return "离线中：" + downloadCourse.getDownloadingCount() + "节";
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DownloadCourse.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {

		public CheckBox checkbox;// 选择框--也许隐藏

		NetworkImageView iv_image;

		TextView tv_courseName;

		TextView tv_total;

		TextView tv_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_download_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			viewHolder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.checkbox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
		// Read through selection() so that a subclass's own map is used. Missing positions show
		// unchecked.
		Boolean checked = selection().get(position);
		viewHolder.checkbox.setChecked(checked != null && checked);

		DownloadCourse downloadCourse = list.get(position);
		if (downloadCourse != null) {
			CourseEntity courseEntity = downloadCourse.getCourseEntity();
			if (courseEntity != null) {
				// The default drawable is set before the URL so that it shows while the image
				// loads through the shared ImageLoader.
				viewHolder.iv_image.setDefaultImageResId(R.drawable.default_icon05);
				viewHolder.iv_image.setImageUrl(courseEntity.getImgUrl(),
						ImageCacheManager.getInstance().getImageLoader());
				viewHolder.tv_courseName.setText(courseEntity.getCourseName());
			}
			viewHolder.tv_total.setText("总课节：" + downloadCourse.getTotalCourseWareCount() + "节");
			// The count line is the one text a subclass changes, through countText.
			viewHolder.tv_count.setText(countText(downloadCourse));
		}
		return convertView;
	}
}
