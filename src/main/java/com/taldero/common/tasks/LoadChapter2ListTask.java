/*
 * Collects, for one course and year of the logged-in user, the course-ware entities still
 * downloading and those already downloaded, packaged as one DownloadChapter2List. It reads the
 * current user from IUserInfoDao and asks ICourseDownloadDao for the download records in each
 * state. Each set is then resolved to course-ware entities through ICourseWareDao. Both setters
 * should be called before execution, because the queries read courseId and year directly.
 */
package com.taldero.common.tasks;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadChapter2List;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.LogUtils;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.List;

/**
 * 根据课程id,查询出所有已下载完成和正在下载的课程章节。
 * 
 */
public class LoadChapter2ListTask extends
		BaseHandlerAsyncTask<Void, Void, DownloadChapter2List> {

	private String courseId;
	private String year;

	@Inject
	private ICourseWareDao iCourseWareDao;

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;

	@Inject
	private IUserInfoDao iUserInfoDao;

	@Override
	protected String taskName() {
		return "某课件下， 已离线和 离线中的 ";
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected DownloadChapter2List doInBackground(Void... arg0) {

		try {

			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// With no logged-in user the task returns null without recording an exception.
			if (userInfoEntity == null) {
				return null;
			}
			DownloadChapter2List sectionList = new DownloadChapter2List();

			// 正在下载的课件章节List
			List<CourseDownload> downloadilng = iCourseDownloadDao
					.queryLoadingByCourseId(userInfoEntity.getUserId(),
							year + "", courseId);
			// year + "" turns the field into a string, so a null year is passed as the text null.
			List<CourseWareEntity> downloadinglist = iCourseWareDao
					.queryListByCwId(userInfoEntity.getUserId(), year + "",
							downloadilng);
			sectionList.setDownloadingList(downloadinglist);

			// 已下载完成的课件List
			List<CourseDownload> downloaded = iCourseDownloadDao
					.queryLoadedByCourseId(userInfoEntity.getUserId(), year
							+ "", courseId);
			List<CourseWareEntity> downloaedlist = iCourseWareDao
					.queryListByCwId(userInfoEntity.getUserId(), year + "",
							downloaded);
			sectionList.setDownloadedList(downloaedlist);

			return sectionList;

		} catch (Exception e) {
			// Any DAO failure is logged and stored in the inherited exception field, and null is
			// returned in place of the partly filled result.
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
}
