/*
 * Lists courseware rows with a title, the listened time, the total length and a progress bar of
 * listened against total seconds. Each row's icon and text colours show whether a download record
 * exists for that courseware. The record is looked up with the logged-in user from the user DAO
 * and the year passed to the constructor. Both DAOs come from RoboGuice in the constructor and are
 * queried on every bind.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.List;

import roboguice.RoboGuice;

/**
 * 课件列表适配器
 *
 */

public class OfflineCourseListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context        context;

	private List<CourseWareEntity> courseWares;
	private ICourseDownloadDao     iCourseDownloadDao;
	private IUserInfoDao           iUserInfoDao;
	/**
	 * Fixed at construction and passed unchanged to every download lookup.
	 */
	private String                 year;

	/**
	 * Both DAOs are taken from the context's RoboGuice injector here, once per adapter.
	 */
	public OfflineCourseListAdapter(Context context,String year) {
		this.context = context;
		this.year=year;
		mInflater = LayoutInflater.from(context);
		if (null == iCourseDownloadDao) {
			iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(ICourseDownloadDao.class);
		}
		if (null == iUserInfoDao) {
			iUserInfoDao = RoboGuice.getInjector(context).getInstance(IUserInfoDao.class);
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
		// Rows are recycled through the ViewHolder tag, so the text, progress and colours below
		// are set on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_chapterTitle = (TextView) convertView.findViewById(R.id.tv_chapterTitle);
			viewHolder.tv_timeLength = (TextView) convertView.findViewById(R.id.tv_timeLength);
			viewHolder.pb_studyLog = (ProgressBar) convertView.findViewById(R.id.pb_studyLog);
			viewHolder.tv_totalLength = (TextView) convertView.findViewById(R.id.tv_totalLength);
			viewHolder.ll_offlinecourse_item = (LinearLayout) convertView.findViewById(R.id.ll_offlinecourse_item);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CourseWareEntity courseWare = courseWares.get(position);
		if (null != courseWare) {
			viewHolder.tv_chapterTitle.setText(courseWare.getTitle());
			viewHolder.tv_totalLength.setText(courseWare.getTimeLength());
			// The bar maximum is the total length in seconds and its progress is the truncated
			// listened length. A total of 600 with 450.5 listened gives 450, a three-quarters
			// fill.
			viewHolder.pb_studyLog.setMax(StringUtil.getSecondByString(courseWare.getTimeLength()));
			viewHolder.pb_studyLog.setProgress((int) courseWare.getListenLength());
			// Shows the listened length formatted by StringUtil, while tv_totalLength shows the
			// raw time-length string unchanged.
			viewHolder.tv_timeLength.setText(StringUtil.getStringByTime(courseWare.getListenLength()));

			// The user DAO must return a user here, because its id is used for the lookup instead
			// of the entity's own user id.
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// queryById gives only whether a download record exists for this user, year,
			// curriculum and courseware.
			boolean isExist = iCourseDownloadDao.queryById(userInfoEntity.getUserId(), year, courseWare.getCurriculumId(), courseWare.getId());

			// Both branches set the icon and all three text colours, so a recycled row never keeps
			// the other state's look. Downloaded rows use the offline_downloaded colour resource.
			if (isExist) {
				viewHolder.iv_image.setImageResource(R.drawable.button_hook_normal);
				viewHolder.tv_chapterTitle.setTextColor(context.getResources().getColor(R.color.offline_downloaded));
				viewHolder.tv_timeLength.setTextColor(context.getResources().getColor(R.color.offline_downloaded));
				viewHolder.tv_totalLength.setTextColor(context.getResources().getColor(R.color.offline_downloaded));

			} else {
				viewHolder.iv_image.setImageResource(R.drawable.button_add_normal);
				viewHolder.tv_chapterTitle.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.tv_timeLength.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.tv_totalLength.setTextColor(Color.rgb(136, 137, 153));
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views found at inflation so later binds skip findViewById.
	 */
	class ViewHolder {
		// 状态、课件名称、已学时长、总时长
		ImageView iv_image;
		TextView tv_chapterTitle, tv_timeLength, tv_totalLength;
		LinearLayout ll_offlinecourse_item;
		ProgressBar pb_studyLog;
	}

}
