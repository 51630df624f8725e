/*
 * Lists every course-ware entity the current user has download records for, across all courses and
 * years. It loads the user and fetches all of that user's download records ordered by id. It then
 * resolves them through the two-argument queryListByCwId, which takes no year.
 */
package com.taldero.common.tasks;

import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.cw.CourseWareEntity;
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
 * 查询当前用户本地所有离线课件
 * 
 */
public class LoadChapterTask extends
		BaseHandlerAsyncTask<Void, Void, List<CourseWareEntity>> {

	@Inject
	private ICourseWareDao iCourseWareDao;

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;

	@Inject
	private IUserInfoDao iUserInfoDao;

	@Inject
	private ICourseDao iCourseDao;

	@Override
	protected String taskName() {
		return "本地所有下载 的课件";
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected List<CourseWareEntity> doInBackground(Void... arg0) {

		List<CourseWareEntity> cwList = null;

		try {
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// When no user is logged in, both queries are skipped and null is returned with no
			// exception.
			if (userInfoEntity != null) {
				List<CourseDownload> downloadTaskList = iCourseDownloadDao
						.findAllDownloadTaskOrderById(userInfoEntity
								.getUserId());

				cwList = iCourseWareDao.queryListByCwId(
						userInfoEntity.getUserId(), downloadTaskList);
			}

		} catch (Exception e) {
			// Any exception is thrown before or during the assignment to cwList, so cwList is
			// still null and the task returns null with the exception stored.
			LogUtils.exception(e);
			this.exception = e;
		}
		return cwList;
	}

}
