/*
 * Lists the course-ware of one course, each row with a checkbox and a progress bar of listened
 * time against total length. For each row it reads the current user from IUserInfoDao. It then
 * asks the download DAO whether a record exists for that user, the year set through setYear, the
 * curriculum id and the course-ware id. Rows with a record are colored as downloaded and marked
 * checked in both the checkbox and the static isSelected map; the others are unchecked. setList
 * and setYear must run before rows are drawn.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.HashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * 课程章节列表（课程详情页）的Adapter
 * 
 */
public class OfflineMoreChapterAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	/** 用于记录每个Item checkBox的状态，内容是Item位置和对应的选择状态 */
	private static HashMap<Integer, Boolean> isSelected;
	/**当前课程的id*/
	private String courseId;
	/**当前课程的年份*/
	private String year;
	/**
	 * The map from position to checked state is indexed against this list.
	 */
	private List<CourseWareEntity> list;
	/**
	 * Queried on every bind to get the user id used in the download lookup.
	 */
	private IUserInfoDao iUserInfoDao;
	private ICourseDownloadDao iCourseDownloadDao;
	

	public OfflineMoreChapterAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Both DAOs come from the RoboGuice injector for the given context.
		if(iUserInfoDao==null)
			iUserInfoDao = RoboGuice.getInjector(context).getInstance(IUserInfoDao.class);
		if(iCourseDownloadDao==null)
			iCourseDownloadDao= RoboGuice.getInjector(context).getInstance(ICourseDownloadDao.class);
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Adds false for each index, so 2 items give {0:false, 1:false}; a null or empty list
		// leaves the map empty.
		if (list != null && list.size() > 0) {
			for(int i = 0; i< list.size();i++) {
				getIsSelected().put(i, false);
			}
		}
	}
	
	/**
	 * Resets all selections; the map is filled again as rows are drawn.
	 */
	public void setList(List<CourseWareEntity> list) {
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	/**
	 * Goes into the download lookup in getView, so it must be set before rows are drawn.
	 */
	public void setYear(String year) {
		this.year = year;
	}
	
	/**
	 * The static map is shared by all instances and by any code using these accessors.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		OfflineMoreChapterAdapter.isSelected = isSelected;
	}
	@Override
	public int getCount() {
		return list== null ? 0: list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder {
		public CheckBox checkbox;
		TextView tv_courseTitle;
		TextView tv_timeLength;
		TextView tv_totalLength;
		ProgressBar pb_studyLog;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_chapter_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.tv_courseTitle = (TextView) convertView.findViewById(R.id.tv_courseTitle);
			viewHolder.tv_timeLength = (TextView) convertView.findViewById(R.id.tv_timeLength);
			viewHolder.tv_totalLength = (TextView) convertView.findViewById(R.id.tv_totalLength);
			viewHolder.pb_studyLog = (ProgressBar) convertView.findViewById(R.id.pb_studyLog);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// This value is the map's stored state; the download check below overwrites it whenever
		// the course-ware is non-null.
		viewHolder.checkbox.setChecked(isSelected.get(position));
		
		CourseWareEntity courseWareEntity = list.get(position);
		if (courseWareEntity!= null) {
			viewHolder.tv_courseTitle.setText(courseWareEntity.getTitle());
			viewHolder.tv_timeLength.setText(StringUtil.getStringByTime(courseWareEntity.getListenLength()));
			viewHolder.tv_totalLength.setText(courseWareEntity.getTimeLength());

			// The max is the total length parsed to seconds, and the progress is the listen length
			// cast to int. For example, a max of 600 with 150 listened fills a quarter of the bar.
			viewHolder.pb_studyLog.setMax(StringUtil.getSecondByString(courseWareEntity.getTimeLength()));//获取最大值
			viewHolder.pb_studyLog.setProgress((int)courseWareEntity.getListenLength());
			
			// The user is read from the DAO on each bind; its user id keys the download lookup.
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// 拿到当前课程的年份 通过表id userId year curriculumId courseWareId 进行查询
			boolean isExist = iCourseDownloadDao.queryById(
					userInfoEntity.getUserId(),
					year,
					courseWareEntity.getCurriculumId(),
					courseWareEntity.getId());
			// A stored record forces the row to checked, and a missing one forces it to unchecked.
			// After each bind, the map entry for the row therefore matches whether a download
			// record exists, whatever was selected before.
			if(isExist){
				viewHolder.tv_courseTitle.setTextColor(context.getResources().getColor(R.color.offline_downloaded));
				viewHolder.tv_timeLength.setTextColor(context.getResources().getColor(R.color.offline_downloaded));
				viewHolder.tv_totalLength.setTextColor(context.getResources().getColor(R.color.offline_downloaded));
				isSelected.put(position, true);
				viewHolder.checkbox.setChecked(true);
			} else {
				// Text colors are set on both paths because recycled views keep the color of the
				// row they last showed.
				viewHolder.tv_courseTitle.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.tv_timeLength.setTextColor(Color.rgb(51, 51, 51));
				viewHolder.tv_totalLength.setTextColor(Color.rgb(136, 137, 153));
				isSelected.put(position, false);
				viewHolder.checkbox.setChecked(false);
			}
		}
		
		return convertView;
	}
}
