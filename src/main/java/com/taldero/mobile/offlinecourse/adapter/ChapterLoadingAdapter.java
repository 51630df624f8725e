/*
 * Shows the items being downloaded, one row per DownloadCourseWare, each with a checkbox that can
 * be shown or hidden. setList replaces the list and rebuilds the static map from position to
 * checked state, with every entry set to false. getView reads that map, so setList must run before
 * any row is drawn. For each row, getView asks the injected download DAO for the record matching
 * user id, year, curriculum id and course-ware id. It fills the progress bar, size text, speed
 * text and action icon from that record's percent, sizes and status code. Tapping the icon hands
 * the row position and status to the listener passed to the constructor.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.download.dao.ICourseDownloadDetailDao;
import com.taldero.common.util.FileUtil;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.SizeUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * 分章节加载的Adapter
 * 
 */
public class ChapterLoadingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private boolean checkBoxVisible;
	/**
	 * 用于记录每个Item checkBox的状态，内容是Item位置和对应的选择状态
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Rows are read by index, so a position in the map and in the view both point into this list.
	 */
	private List<DownloadCourseWare> list;

	/**
	 * Receives icon taps; getView calls it without a null check, so the constructor needs a
	 * non-null listener.
	 */
	private OnBtnClickLisntener onBtnClickLisntener;

	private ICourseDownloadDao iCourseDownloadDao;

	private ICourseDownloadDetailDao iCourseDownloadDetailDao;

	public ChapterLoadingAdapter(Context context,
			OnBtnClickLisntener onBtnClickLisntener) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.onBtnClickLisntener = onBtnClickLisntener;
		// Both DAOs come from the RoboGuice injector for the given context. getView queries the
		// download DAO once for every row it binds.
		if (iCourseDownloadDao == null)
			iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(
					ICourseDownloadDao.class);

		if (iCourseDownloadDetailDao == null) {
			iCourseDownloadDetailDao = RoboGuice.getInjector(context)
					.getInstance(ICourseDownloadDetailDao.class);
		}
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Adds false for each index from 0 to size-1, so a list of 3 gives {0:false, 1:false,
		// 2:false}; a null or empty list leaves the map empty.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
	}

	/**
	 * Redraws every visible row so each checkbox picks up the new visibility.
	 */
	public void setCheckBoxVisible(boolean checkBoxVisible) {
		this.checkBoxVisible = checkBoxVisible;
		notifyDataSetChanged();
	}

	/**
	 * Clears all earlier selections with a new map, but does not call notifyDataSetChanged, so the
	 * caller must trigger the redraw.
	 */
	public void setList(List<DownloadCourseWare> list) {
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * The map is static, so every instance of this adapter and any caller of these accessors share
	 * one selection state.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ChapterLoadingAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns the position itself, not the list element; callers index into their own list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {

		public CheckBox checkbox;// 选择框--也许隐藏

		TextView tv_coursewareName;// 课件名字

		ProgressBar pb_percent;// 当前大小进度

		TextView tv_speed;// 下载速度

		TextView tv_size;// 课件大小内容

		ImageView iv_image;// 开始下载或暂停下载的状态图片
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are recycled, so the holder is kept in the view's tag and each field below is set
		// again on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chapter_loading_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.tv_coursewareName = (TextView) convertView
					.findViewById(R.id.tv_coursewareName);
			viewHolder.pb_percent = (ProgressBar) convertView
					.findViewById(R.id.pb_percent);
			viewHolder.tv_speed = (TextView) convertView
					.findViewById(R.id.tv_speed);
			viewHolder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a recycled row keeps whatever state it last had.
		if (checkBoxVisible) {
			viewHolder.checkbox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkbox.setVisibility(View.GONE);
		}
		// The map needs an entry for this position, which setList supplies for every index of the
		// list.
		viewHolder.checkbox.setChecked(isSelected.get(position));

		DownloadCourseWare downloadingCourseWare = list.get(position);
		if (downloadingCourseWare != null) {
			CourseWareEntity courseWareEntity = downloadingCourseWare
					.getCourseWareEntity();
			if (courseWareEntity != null) {

				viewHolder.tv_coursewareName
						.setText(courseWareEntity.getTitle().trim());

				// The record is read from the DAO on each bind rather than cached, so redrawing
				// shows the latest stored progress and status.
				CourseDownload courseDownload = iCourseDownloadDao
						.queryByCourseWare(
								downloadingCourseWare.getUserId(),
								downloadingCourseWare.getYear(),
								courseWareEntity.getCurriculumId(),
								courseWareEntity.getId());

				if (courseDownload != null) {
					viewHolder.pb_percent.setMax(100);
					// Max is 100, so percent is read on a 0 to 100 scale.
					viewHolder.pb_percent.setProgress(courseDownload
							.getPercent());
					long totalSize = courseDownload.getTotalSize();
					String file_path = courseDownload.getFile_path();
					String curSize;
					// With a stored file path, the shown size is the real size of that file on
					// disk. Without one, SizeUtil estimates it from the total size and the
					// percent.
					if (!StringUtil.isEmpty(file_path)) {
						long fileSize = FileUtil.getFileSize(file_path);
						curSize = SizeUtil.byte2Mb(fileSize);
					} else {
						curSize = SizeUtil.byte2Mb(SizeUtil.getSizeByPercent(
								totalSize, courseDownload.getPercent())); // 下载后的大小
					}
					viewHolder.tv_size.setText(curSize + "M/"
							+ SizeUtil.byte2Mb(totalSize) + "M");
					/** 下载状态的控制 */
					int status = courseDownload.getStatus();
					// Status 1 shows the pause icon and the speed in k/s, 0 shows a queued label,
					// and 4 shows a paused label, both with the download icon. Status 3 hides the
					// icon. Any other code changes neither the icon nor the speed text.
					if (status == 1) {// 下载中
						viewHolder.iv_image.setVisibility(View.VISIBLE);
						viewHolder.iv_image
								.setImageResource(R.drawable.offline_button_pause_selector);// 暂停按钮
						viewHolder.tv_speed.setText(courseDownload.getSpeed()
								+ "k/s");// 下载速度
					} else if (status == 0) {// 准备下载

						viewHolder.iv_image.setVisibility(View.VISIBLE);
						viewHolder.iv_image
								.setImageResource(R.drawable.offline_button_download_selector);// 下载按钮
						viewHolder.tv_speed.setText("队列中");
					} else if (status == 4) {// 暂停下载

						viewHolder.iv_image.setVisibility(View.VISIBLE);
						viewHolder.iv_image
								.setImageResource(R.drawable.offline_button_download_selector);// 下载按钮
						viewHolder.tv_speed.setText("暂停");
					} else if (status == 3) {// 下载失败
						viewHolder.iv_image.setVisibility(View.GONE);
						viewHolder.tv_speed.setText("下载失败");
					}

					// 如果 网络不可用 图标为 下载按钮
					if (!NetworkUtil.isNetworkAvailable(context)) {
						// This runs after the status branch so that, with no network, the download
						// icon and error text replace whatever that branch set.
						viewHolder.iv_image.setVisibility(View.VISIBLE);
						viewHolder.iv_image
								.setImageResource(R.drawable.offline_button_download_selector);// 下载按钮
						viewHolder.tv_speed.setText("网络错误");
					}

					// The listener is set again on each bind so the captured position and status
					// belong to the row now shown, not to the one this view last held.
					viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onBtnClickLisntener.onDownloadBtnClick(position,
									status);
						}
					});
				} else {
					// No record: the row shows what a fresh row shows, none of a recycled row's state.
					viewHolder.pb_percent.setProgress(0);
					viewHolder.tv_size.setText("");
					viewHolder.tv_speed.setText("");
					viewHolder.iv_image.setVisibility(View.VISIBLE);
					viewHolder.iv_image
							.setImageResource(R.drawable.offline_button_download_selector);
					viewHolder.iv_image.setOnClickListener(null);
				}
			}
		}
		return convertView;
	}

	/**
	 * 下载的事件监听：开活暂停
	 */
	public interface OnBtnClickLisntener {
		/**
		 * Receives the row position and the status code read when the row was last bound.
		 */
		public abstract void onDownloadBtnClick(int position, int status);
	}
}
