/*
 * Collects, for the stored user and one year, the courses whose downloads the download DAO reports
 * as still loading, each wrapped in a DownloadCourse with its total courseware count and its
 * loading-download count; the downloaded count is not filled in here. setYear must be called
 * first. doInBackground reads the user, fetches the loading download records, turns them into
 * CourseEntity rows via the course DAO and runs two count queries per row. Errors are logged, kept
 * in the inherited exception field and yield null.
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
 * 加载用户 在该年份下，正在下载的课程 信息
 */
public class LoadCourseDownloadingTask extends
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
     * Year filter passed to each DAO call as year+"", so an unset value reaches them as the text
     * "null".
     */
    private String year;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<DownloadCourse> doInBackground(Void... params) {
        try {
            UserInfoEntity userInfoEntity = iUserInfoDao.query();
            // Without a stored user the result is null and exception stays unset.
            if (userInfoEntity==null) {
                return null;
            }

            List<CourseDownload> courseDownloadList = iCourseDownloadDao.queryLoadingCourseId(userInfoEntity.getUserId(), year+"");

            List<CourseEntity> rows = iCourseDao.queryListByIds(userInfoEntity.getUserId(),year+"",courseDownloadList);

            List<DownloadCourse> resultList = new ArrayList<DownloadCourse>();

            for (int i = 0; i < rows.size(); i++) {
                DownloadCourse downloadCourse = new DownloadCourse();
                downloadCourse.setCourseEntity(rows.get(i));

                List<CourseWareEntity> cwList = iCourseWareDao.queryListByCourseId(userInfoEntity.getUserId(), year+"", rows.get(i).getCourseId());
                int cwCount = cwList == null ? 0 : cwList.size();
                downloadCourse.setTotalCourseWareCount(cwCount);

                List<CourseDownload> downLoadList = iCourseDownloadDao.queryLoadingByCourseId(userInfoEntity.getUserId(), year + "", rows.get(i).getCourseId());
                // Number of this course's download records still loading, with null counted as
                // zero, so a course with 5 courseware and 2 loading records reports 5 and 2.
                int downloadingCount = downLoadList == null ? 0 : downLoadList.size();
                downloadCourse.setDownloadingCount(downloadingCount);

                resultList.add(downloadCourse);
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
        return "本地正在下载 的课程";
    }

    public void setYear(String year) {
        this.year = year;
    }
}
