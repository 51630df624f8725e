/*
 * Binds a list of courseware entities to rows that show the title, the remaining study time, a
 * finished, unfinished or playing icon, and the offline download state. The download state is read
 * from the download DAO for each row as it is bound. Callers hand over the list with setList and
 * mark the playing courseware with setPlayCourseware, and the list view then calls getView for
 * each visible row. Taps on a row's download and play areas go to the OnLayoutClickListener with
 * the row position. The download area carries that row's resolved status as its view tag.
 */
package com.taldero.mobile.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.List;

import roboguice.RoboGuice;

/**
 * 在线播放课件列表适配器
 */
public class CourseListAdapter extends BaseAdapter {

	/**
	 * Used only to inflate course_list_item when the list view has no recycled row to hand back.
	 */
	private LayoutInflater mInflater;
	private Context context;

	private List<CourseWareEntity> courseWares;
	private OnLayoutClickListener onLayoutClickListener;
	/**
	 * Taken from the context's RoboGuice injector in the constructor, and queried once each time a
	 * row is bound.
	 */
	private ICourseDownloadDao iCourseDownloadDao;
	/**
	 * Working value for the row currently being bound, overwritten on every getView call; its
	 * final value for a row is copied into that row's ll_download tag.
	 */
	private int status;
	/**
	 * Id of the courseware currently playing; a matching row gets the pause icon, and a null or
	 * empty value marks no row.
	 */
	private String cwid;

	/**
	 * 
	 * 设置播放课件
	 * @param cwid
	 */
	public void setPlayCourseware(String cwid) {
		this.cwid = cwid;
	}

	/**
	 * Both callbacks receive the adapter position and the clicked layout, which is ll_download or
	 * ll_play.
	 */
	public interface OnLayoutClickListener {
		void onDownloadClick(int position, View view);

		void onPlayClick(int position, View view);
	}

	/**
	 * The listener is called directly from the row click handlers, so it must be non-null before
	 * any row is tapped.
	 */
	public CourseListAdapter(Context context, OnLayoutClickListener onLayoutClickListener) {
		this.context = context;
		this.onLayoutClickListener = onLayoutClickListener;
		mInflater = LayoutInflater.from(context);
		if (null == iCourseDownloadDao) {
			iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(ICourseDownloadDao.class);
		}
	}

	public void setPlayPosition(int position) {

	}

	/**
	 * Keeps the caller's list by reference and does not refresh the view; the caller triggers the
	 * redraw.
	 */
	public void setList(List<CourseWareEntity> courseWares) {
		this.courseWares = courseWares;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called before setList.
		return courseWares == null ? 0 : courseWares.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entity, so callers index courseWares
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// New rows cache their child views in a ViewHolder stored as the view tag; recycled rows
		// reuse it, so every field set below must be reset on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_chapterTitle = (TextView) convertView.findViewById(R.id.tv_chapterTitle);
			viewHolder.tv_unStudyTime = (TextView) convertView.findViewById(R.id.tv_unStudyTime);
			viewHolder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			viewHolder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
			viewHolder.ll_play = (LinearLayout) convertView.findViewById(R.id.ll_play);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CourseWareEntity courseWare = courseWares.get(position);
		// A null entry skips all binding and listeners, leaving the row as it was inflated or
		// recycled.
		if (courseWare != null) {
			viewHolder.tv_chapterTitle.setText(courseWare.getTitle());

			// Both values are in whole seconds; the listened length is truncated by the int cast.
			// Example: total 600 and listened 450 give 150 remaining, shown as 2 minutes because
			// 150 / 60 truncates.
			int totalTime = StringUtil.getSecondByString(courseWare.getTimeLength());
			int studyTime = (int) courseWare.getListenLength();
			int unStudyTime = totalTime - studyTime;
			if (unStudyTime <= 0) {
				viewHolder.tv_unStudyTime.setText("已学完");
			} else if (unStudyTime < 60) {
				viewHolder.tv_unStudyTime.setText("未学：" + unStudyTime + "秒");
			} else {
				viewHolder.tv_unStudyTime.setText("未学：" + (unStudyTime / 60) + "分钟");
			}
			// Uses the same boundary as the remaining-time text, so a row reading as finished also
			// gets the hook icon; the image tag records finish or unfinish for code that reads it
			// later.
			if (studyTime >= totalTime) {
				viewHolder.iv_image.setImageResource(R.drawable.button_hook_normal);
				viewHolder.iv_image.setTag("finish");
			} else {
				viewHolder.iv_image.setImageResource(R.drawable.button_play_selector);
				viewHolder.iv_image.setTag("unfinish");
			}

			// The playing row's icon is replaced with pause, but its finish or unfinish tag is
			// kept.
			if (!StringUtil.isEmpty(cwid) && cwid.equals(courseWare.getId())) {
				viewHolder.iv_image.setImageResource(R.drawable.offline_button_pause_selector);
			}

			// Looks up this courseware's download record by user, year as text, curriculum and
			// courseware id on every bind.
			CourseDownload courseDown = iCourseDownloadDao.queryByCourseWare(courseWare.getUserId(), courseWare.getYear() + "",
					courseWare.getCurriculumId(), courseWare.getId());
			if (courseDown != null) {

				int percent = courseDown.getPercent();
				status = courseDown.getStatus();
				// 下载状态：1 下载中，0 队列中，4 暂停中，3 失败，2 已离线，-1 未下载，-2 网络错误
				if (status == 1) {
					viewHolder.tv_progress.setVisibility(View.VISIBLE);
					viewHolder.tv_progress.setText(percent + "%");
					viewHolder.iv_download.setImageResource(R.drawable.download_progress);
					viewHolder.tv_status.setText("下载中");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				} else if (status == 0) {
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.iv_download.setImageResource(R.drawable.download_normal);
					viewHolder.tv_status.setText("队列中");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				} else if (status == 4) {
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.iv_download.setImageResource(R.drawable.download_normal);
					viewHolder.tv_status.setText("暂停中");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				} else if (status == 3) {
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.iv_download.setImageResource(R.drawable.download_normal);
					viewHolder.tv_status.setText("缓存失败");
					viewHolder.tv_status.setTextColor(Color.rgb(254, 64, 15));
				} else if (status == 2) {
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.iv_download.setImageResource(R.drawable.download_disable);
					viewHolder.tv_status.setText("已离线");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				} else if (status == -1) {
					viewHolder.tv_progress.setVisibility(View.GONE);
					viewHolder.iv_download.setImageResource(R.drawable.download_normal);
					viewHolder.tv_status.setText("未下载");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				}
				// With no network, a downloading, queued or paused row is relabelled as a network
				// error and its tag becomes -2. The icon and progress from the branch above stay,
				// so a row at 40% still shows 40%.
				if (!NetworkUtil.isNetworkAvailable(context) && (status == 1 || status == 0 || status == 4)) {
					status = -2;
					viewHolder.tv_status.setText("网络错误");
					viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
				}
			} else {
				// No record is treated as not downloaded, and -1 is what the click listener sees
				// in the tag.
				status = -1;
				viewHolder.tv_progress.setVisibility(View.GONE);
				viewHolder.iv_download.setImageResource(R.drawable.download_normal);
				viewHolder.tv_status.setText("未下载");
				viewHolder.tv_status.setTextColor(Color.rgb(178, 179, 192));
			}

			// onDownloadClick receives ll_download as its view, so it can read this Integer status
			// from the tag.
			viewHolder.ll_download.setTag(status);
			// A new listener is attached on each bind, so a recycled row reports its current
			// position, not the earlier one.
			viewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLayoutClickListener.onDownloadClick(position, v);
				}
			});

			viewHolder.ll_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLayoutClickListener.onPlayClick(position, v);
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder {
		// 状态图标
		ImageView iv_image;
		// 课件名称、未学时长
		TextView tv_chapterTitle, tv_unStudyTime;
		// 下载按钮
		ImageView iv_download;
		// 下载进度
		TextView tv_progress;
		// 下载状态
		TextView tv_status;
		// 下载布局、播放布局
		LinearLayout ll_download, ll_play;
	}
}
