/*
 * Reads the courseware stored locally for one course and year under the current user, with no
 * network access. doInBackground looks up the stored user through IUserInfoDao and, if one exists,
 * queries ICourseWareDao with that user's id plus the courseId and year set beforehand.
 * setCourseId and setYear must be called before the task runs.
 */
package com.taldero.common.tasks;

import android.content.Context;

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

public class UnDownlaodCwTask extends BaseHandlerAsyncTask<Void, Void, List<CourseWareEntity>> {
    @Inject
    private ICourseDownloadDao iCourseDownloadDao;
    @Inject
    private IUserInfoDao iUserDao;
    @Inject
    private Context context;
    @Inject
    private ICourseWareDao iCourseWareDao;

    private String courseId;
    private String year;

    public UnDownlaodCwTask() {
    }

    @Override
    protected String taskName() {
        return "某课程下 未下载的课件";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<CourseWareEntity> doInBackground(Void... params) {
        try {
            UserInfoEntity userInfoEntity = iUserDao.query();
            // Stays null when no user is stored, so in that case the caller gets null with no
            // exception, just as the failure path returns null.
            List<CourseWareEntity> unlocalCourseWares = null;
            if (userInfoEntity != null) {
                unlocalCourseWares = iCourseWareDao.queryListByCourseId(userInfoEntity.getUserId(),year, courseId);
            }
            return unlocalCourseWares;
        } catch (Exception e) {
            LogUtils.exception(e);
            exception = e;
            return null;
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setYear(String year){
        this.year = year;
    }

    // 在同一课程下,判断本地下载列表中是否存在
    private CourseWareEntity isIn(CourseDownload courseDownload,
                                  List<CourseWareEntity> allCourseWareEntities) {
        // A linear scan that returns the first entity whose id equals the download's courseware
        // id, or null if none match or the list is empty. equals is called on getCourseware_id, so
        // that value must be non-null.
        for (CourseWareEntity courseWareEntity : allCourseWareEntities) {
            if (courseDownload.getCourseware_id().equals(courseWareEntity.getId())) {
                return courseWareEntity;
            }
        }
        return null;
    }
}
