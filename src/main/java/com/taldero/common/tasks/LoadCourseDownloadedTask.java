/*
 * Collects, for the stored user and one year, the courses whose downloads the download DAO reports
 * as loaded, and wraps each in a DownloadCourse holding its total courseware count and its
 * loaded-download count. setYear must be called before the task runs. doInBackground reads the
 * user, gets the matching download records, resolves them to CourseEntity rows through the course
 * DAO, then runs two count queries per row. Any exception is logged, kept in the inherited
 * exception field, and ends in a null result.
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
 * 加载该年份下，已完成缓存的课程 （包含完成的课件数量）
 */
public class LoadCourseDownloadedTask extends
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
     * Year filter handed to each DAO call as year+"", which gives the text "null" if setYear was
     * never called.
     */
    private String year;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<DownloadCourse> doInBackground(Void... params) {
        try {
            UserInfoEntity userInfoEntity = iUserInfoDao.query();
            // No stored user gives a null result with exception left unset.
            if (userInfoEntity==null) {
                return null;
            }

            List<CourseDownload> courseDownloadList = iCourseDownloadDao.queryLoadedCourseId(userInfoEntity.getUserId(), year+"");

            List<CourseEntity> rows = iCourseDao.queryListByIds(userInfoEntity.getUserId(),year+"",courseDownloadList);

            List<DownloadCourse> resultList = new ArrayList<DownloadCourse>();

            // Each row costs two extra DAO queries, so three courses mean six queries; an empty
            // row list gives an empty result, not null.
            for (int i = 0; i < rows.size(); i++) {
                DownloadCourse downloadCourse = new DownloadCourse();
                downloadCourse.setCourseEntity(rows.get(i));

                List<CourseWareEntity> cwList = iCourseWareDao.queryListByCourseId(userInfoEntity.getUserId(), year+"", rows.get(i).getCourseId());
                // A null courseware list counts as zero rather than failing; the loaded-download
                // count below follows the same rule.
                int cwCount = cwList == null ? 0 : cwList.size();
                downloadCourse.setTotalCourseWareCount(cwCount);

                List<CourseDownload> downLoadList = iCourseDownloadDao.queryLoadedByCourseId(userInfoEntity.getUserId(), year + "", rows.get(i).getCourseId());
                int downloadedCount = downLoadList == null ? 0 : downLoadList.size();
                downloadCourse.setDownloadedCount(downloadedCount);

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
        return "本地已完成下载 的课程";
    }

    public void setYear(String year) {
        this.year = year;
    }
}
