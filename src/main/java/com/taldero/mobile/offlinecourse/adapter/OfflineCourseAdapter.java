/*
 * Shows one row per DownloadCourse with the course image, course name, total lesson count, and
 * counts of lessons in download and already downloaded. The image loads through Volley's
 * NetworkImageView using the shared image loader from ImageCacheManager. Rows whose course or
 * course entity is null keep the content of the recycled view.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.mobile.R;

import java.util.List;

/**
 * 离线课程Adapter
 * 
 */

public class OfflineCourseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;

	private List<DownloadCourse> courseList;

	public OfflineCourseAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
	 * the list.
	 */
	public void setList(List<DownloadCourse> list) {
		this.courseList = list;
	}

	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DownloadCourse at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is stored in the tag so a recycled view skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.offline_course_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_image = (NetworkImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.tv_courseName = (TextView) convertView
					.findViewById(R.id.tv_courseName);
			viewHolder.tv_total = (TextView) convertView
					.findViewById(R.id.tv_total);
			viewHolder.tv_loading = (TextView) convertView
					.findViewById(R.id.tv_loading);
			viewHolder.tv_loaded = (TextView) convertView
					.findViewById(R.id.tv_loaded);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DownloadCourse downloadCourse = courseList.get(position);

		if (downloadCourse != null) {
			CourseEntity courseEntity = downloadCourse.getCourseEntity();
			if (courseEntity != null) {

				// NetworkImageView shows this default resource until the image at the URL has
				// loaded.
				viewHolder.iv_image.setDefaultImageResId(R.drawable.default_icon05);
				viewHolder.iv_image.setImageUrl(
						courseEntity.getImgUrl(),
						ImageCacheManager.getInstance().getImageLoader());

				viewHolder.tv_total.setText("总课节：" +downloadCourse.getTotalCourseWareCount() + "节");
				
				int downloadingCount = downloadCourse.getDownloadingCount();
				// A zero count hides the line; 3 shows "离线中：3节". Visibility is set both ways
				// because recycled views keep their last state.
				if (downloadingCount == 0) {
					viewHolder.tv_loading.setVisibility(View.GONE);
				} else {
					viewHolder.tv_loading.setVisibility(View.VISIBLE);
					viewHolder.tv_loading.setText("离线中：" + downloadCourse.getDownloadingCount() + "节");
				}
				int downloadedCount = downloadCourse.getDownloadedCount();
				// Works the same way as the downloading count: hidden at zero, shown with the
				// count otherwise.
				if (downloadedCount == 0) {
					viewHolder.tv_loaded.setVisibility(View.GONE);
				} else {
					viewHolder.tv_loaded.setVisibility(View.VISIBLE);
					viewHolder.tv_loaded.setText("已离线：" + downloadCourse.getDownloadedCount() + "节");
				}
				viewHolder.tv_courseName.setText(courseEntity.getCourseName());
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views so getView can reuse them.
	 */
	class ViewHolder {
		NetworkImageView iv_image;
		TextView tv_courseName;
		TextView tv_total;
		TextView tv_loading;
		TextView tv_loaded;
	}
}
