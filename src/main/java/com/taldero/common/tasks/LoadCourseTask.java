/*
 * Builds the per-year list of courses picked by the download DAO's queryLoadCourseId for the
 * stored user, wrapping each CourseEntity in a DownloadCourse that carries three counts: total
 * courseware, downloads still loading and downloads loaded. setYear must be called before running.
 * doInBackground reads the user, resolves the download records to course rows via the course DAO,
 * then issues three count queries per row. Any exception is logged, stored in the inherited
 * exception field and gives a null result.
 */
package com.taldero.common.tasks;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:
 * 加载该年份下，正在下载的课程 （包含完成的课件数量）
 */
public class LoadCourseTask extends
        BaseHandlerAsyncTask<Void, Void, List<DownloadCourse>> {

    @Inject
    private IUserInfoDao iUserInfoDao;

    @Inject
    private ICourseDownloadDao iCourseDownloadDao;

    @Inject
    private ICourseDao iCourseDao;

    @Inject
    private ICourseWareDao iCourseWareDao;


    /**
     * Year filter; year+"" sends "null" to the DAOs when it was never set.
     */
    private String year;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<DownloadCourse> doInBackground(Void... params) {
        try {
            UserInfoEntity userInfoEntity = iUserInfoDao.query();
            // Null here means no stored user, and exception is left unset.
            if (userInfoEntity==null) {
                return null;
            }

            List<CourseDownload> courseDownloadList = iCourseDownloadDao.queryLoadCourseId(userInfoEntity.getUserId(), year+"");

            List<CourseEntity> rows = iCourseDao.queryListByIds(userInfoEntity.getUserId(),year+"",courseDownloadList);

            List<DownloadCourse> resultList = new ArrayList<DownloadCourse>();

            // Three DAO queries run per course, so four courses mean twelve; an empty row list
            // returns an empty list.
            for (int i = 0; i < rows.size(); i++) {
                DownloadCourse downloadingCourse = new DownloadCourse();
                downloadingCourse.setCourseEntity(rows.get(i));

                List<CourseWareEntity> cwList = iCourseWareDao.queryListByCourseId(userInfoEntity.getUserId(), year+"", rows.get(i).getCourseId());
                int cwCount = cwList == null ? 0 : cwList.size();
                downloadingCourse.setTotalCourseWareCount(cwCount);

                List<CourseDownload> downLoadingList = iCourseDownloadDao.queryLoadingByCourseId(userInfoEntity.getUserId(), year+"", rows.get(i).getCourseId());
                int downloadingCount = downLoadingList == null ? 0 : downLoadingList.size();
                downloadingCourse.setDownloadingCount(downloadingCount);

                // Loading and loaded counts come from separate queries and each treats a null list
                // as zero, so a course may report loading 2 and loaded 0.
                List<CourseDownload> downloadedList = iCourseDownloadDao.queryLoadedByCourseId(userInfoEntity.getUserId(), year+"", rows.get(i).getCourseId());
                int downloadedCount = downloadedList== null ? 0 : downloadedList.size();
                downloadingCourse.setDownloadedCount(downloadedCount);

                resultList.add(downloadingCourse);
            }

            return resultList;
        } catch (Exception e) {
            LogUtils.exception(e);
            this.exception = e;
        }
        return null;

    }

    @Override
    protected String taskName() {
        return "本地正在下载库中 的课程";
    }

    public void setYear(String year) {
        this.year = year;
    }
}
