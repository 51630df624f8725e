/*
 * Shows each courseware as a two-digit order number and a progress bar filled from its stored
 * download percentage. The download DAO is obtained from RoboGuice when the adapter is built. In
 * getView, the DAO is queried per row by user, year, curriculum and courseware id. No record, or a
 * percentage of zero, hides the bar.
 */
package com.taldero.mobile.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.mobile.R;

import java.util.List;

import roboguice.RoboGuice;

/**
 * 播放页悬浮窗下载课件列表（课件下载中）
 */
public class CwLoadingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private List<CourseWareEntity> courseWares;
	/**
	 * Taken from the context's RoboGuice injector in the constructor, and queried each time a row
	 * is bound.
	 */
	private ICourseDownloadDao iCourseDownloadDao;

	public CwLoadingAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		if (null == iCourseDownloadDao) {
			iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(ICourseDownloadDao.class);
		}
	}

	/**
	 * Stored by reference; the caller is responsible for refreshing the view after changing it.
	 */
	public void setList(List<CourseWareEntity> courseWares) {
		this.courseWares = courseWares;
	}

	@Override
	public int getCount() {
		return courseWares == null ? 0 : courseWares.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled through the ViewHolder tag, so the bar's visibility is set in every
		// branch below to clear a previous row's state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_offline_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.pb_percent = (ProgressBar) convertView.findViewById(R.id.pb_percent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseWareEntity courseWare = courseWares.get(position);
		if (null != courseWare) {
			int order = courseWare.getOrderNo();
			String orderCode = "";
			// Zero-pads 1 to 9, so 3 becomes 03, while 10 and above print unchanged. Zero or
			// negative numbers give an empty label.
			if (order > 0 && order < 10) {
				orderCode = "0" + order;
			} else if (order >= 10) {
				orderCode = "" + order + "";
			}
			viewHolder.tv_num.setText(orderCode + "");
			// Without a download record, the bar is hidden as on a fresh row.
			CourseDownload courseDown = iCourseDownloadDao.queryByCourseWare(courseWare.getUserId(), courseWare.getYear() + "", courseWare.getCurriculumId(), courseWare.getId());
			if (null != courseDown) {
				// A stored percentage of 0 hides the bar the same way a missing record does.
				if (courseDown.getPercent() == 0) {
					viewHolder.pb_percent.setVisibility(View.GONE);
				} else {
					viewHolder.pb_percent.setVisibility(View.VISIBLE);
					// A maximum of 100 lets the stored percentage be used directly, so 35 fills 35
					// percent of the bar.
					viewHolder.pb_percent.setMax(100);
					viewHolder.pb_percent.setProgress(courseDown.getPercent());
				}
			} else {
				viewHolder.pb_percent.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Only tv_num and pb_percent are looked up by this adapter.
	 */
	class ViewHolder {
		// 进度条组件
		ProgressBar pb_percent;
		// 序号、状态
		TextView tv_num, tv_status;
	}
}
