/*
 * Shows each courseware as a two-digit order number with a status text of finished, playing or
 * blank, derived from listened time and the playing id set by setPlayCourseware.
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
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.List;

/**
 * 播放页悬浮窗下载课件列表（已下载课件）
 */
public class CwLoadedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Id of the courseware currently playing; the matching row shows the playing text in place of
	 * the finished status.
	 */
	private String cwid;

	private List<CourseWareEntity> courseWares;

	/**
	 * 
	 * 设置播放课件
	 * @param cwid
	 */
	public void setPlayCourseware(String cwid) {
		this.cwid = cwid;
	}

	public CwLoadedAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_offline_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseWareEntity courseWare = courseWares.get(position);
		if (null != courseWare) {
			int order = courseWare.getOrderNo();
			String orderCode = "";
			// Order numbers 1 to 9 are zero-padded, so 7 becomes 07 and 12 stays 12. Zero or
			// negative numbers give an empty label.
			if (order > 0 && order < 10) {
				orderCode = "0" + order;
			} else if (order >= 10) {
				orderCode = "" + order + "";
			}
			int totalTime = StringUtil.getSecondByString(courseWare.getTimeLength());
			int studyTime = (int) courseWare.getListenLength();
			// Times are in seconds with the listened length truncated. The else branch clears text
			// left over from a recycled row.
			if (studyTime >= totalTime) {
				viewHolder.tv_status.setText("已学完");
			} else {
				viewHolder.tv_status.setText("");
			}
			viewHolder.tv_num.setText(orderCode + "");
			// Checked last, so the playing label overrides the finished label.
			if (!StringUtil.isEmpty(cwid) && cwid.equals(courseWare.getId())) {
				viewHolder.tv_status.setText("播放中");
			}
		}

		return convertView;
	}

	/**
	 * Only tv_num and tv_status are looked up by this adapter.
	 */
	class ViewHolder {
		// 进度条组件
		ProgressBar pb_percent;
		// 序号、状态
		TextView tv_num, tv_status;
	}
}
