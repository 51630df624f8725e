/*
 * Builds the list of course-ware sections still downloading for one course and year of the current
 * user. The user comes from IUserInfoDao, and the in-progress download records from
 * ICourseDownloadDao. ICourseWareDao turns those records into entities, each wrapped as a
 * DownloadCourseWare with the user id and year. courseId and year are read directly, so the
 * setters must run before execution.
 */
package com.taldero.common.tasks;

import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.LogUtils;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载本地正在下载的课件章节
 */
public class LoadChapterDownloadingTask extends
		BaseHandlerAsyncTask<Void, Void, List<DownloadCourseWare>> {

	private String courseId;
	private String year;

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;

	@Inject
	private ICourseWareDao iCourseWareDao;

	@Inject
	private IUserInfoDao iUserInfoDao;

	@Inject
	private ICourseDao iCourseDao;

	@Override
	protected String taskName() {
		return "本地正在下载 的课件";
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected List<DownloadCourseWare> doInBackground(Void... arg0) {

		try {
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// Without a logged-in user the result is null and no exception is recorded.
			if (userInfoEntity == null) {
				return null;
			}

			// Only downloads still in progress for this course are queried.
			List<CourseDownload> downloading = iCourseDownloadDao
					.queryLoadingByCourseId(userInfoEntity.getUserId(), year
							+ "", courseId);

			List<CourseWareEntity> downloadingList = iCourseWareDao
					.queryListByCwId(userInfoEntity.getUserId(), year + "",
							downloading);
			
			List<DownloadCourseWare> sectionList = new ArrayList<DownloadCourseWare>();

			// A null or empty entity list leaves sectionList empty, so the task returns an empty
			// list, not null.
			if(downloadingList!=null && downloadingList.size() >0){
			  for(int i = 0; i < downloadingList.size(); i++){
				DownloadCourseWare section = new DownloadCourseWare();
			    section.setCourseWareEntity(downloadingList.get(i));
			    CourseDownload cd = queryListById(downloading,downloadingList.get(i).getId());
			    section.setUserId(userInfoEntity.getUserId());
			    section.setYear(year);
				sectionList.add(section);
			  }
			}
			
			return sectionList;

		} catch (Exception e) {

			// Failures are logged, kept in the inherited exception field, and the result becomes
			// null.
			LogUtils.exception(e);
			this.exception = e;
			return null;
		}
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setYear(String year) {
		this.year = year;
	}
	
	/**
	 * Linear search that returns the first download record whose courseware id equals id, or null
	 * when none matches; id must be non-null because equals is called on it.
	 */
	private CourseDownload queryListById(List<CourseDownload> downloaingList , String id) {

		for (CourseDownload item : downloaingList) {
			if (id.equals(item.getCourseware_id())) {
				return item;
			}

		}
		return null;
	}
}
