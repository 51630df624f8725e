/*
 * Fetches the user-center data for one user, area and year, caches the course it carries, and
 * returns the parsed UserCenterRes. doInBackground posts the three set fields plus the mobile
 * token read from SharedPrefHelper. On a success body it passes the result to operateDao, which
 * writes the nested course through ICourseDao before the result is returned. All three setters
 * must run before the task starts, and areaId must be numeric text because operateDao parses it as
 * a long.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.login.bean.UserCenterRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterTask extends BaseHandlerAsyncTask<Void, Void, UserCenterRes>{
    @Inject
    private Context context;
    private String userId;
    private String areaId;
    private String year;
    @Inject
    private ICourseDao iCourseDao;

    public UserCenterTask() {
    }

    @Override
    protected String taskName() {
        return "个人中心数据";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserCenterRes doInBackground(Void... params) {
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                exception = new NoNetException();
                return null;
            } else {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("userId", userId));
                formparams.add(new BasicNameValuePair("areaId", areaId));
                formparams.add(new BasicNameValuePair("year", year));
                // The token is read when the request is built inside doInBackground, so it
                // reflects what SharedPrefHelper holds when the task runs, not when the task was
                // created.
                formparams.add(new BasicNameValuePair("mobile_access_token", SharedPrefHelper.getInstance().getMobileToken()));
                HttpResult httpResult = HttpUtils.post("https://api.example/jj/api/userCenter", formparams);
                if (httpResult != null) {
                    // The same substring test as the other tasks: errcode anywhere in the body
                    // selects the error parse.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty error = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
                        return null;
                    } else {
                        UserCenterRes userCenterRes = JSON.parseObject(httpResult.getRes(), UserCenterRes.class);
                        // The course is stored before the result is returned. If operateDao
                        // throws, the caller gets null and the exception instead of the parsed
                        // result.
                        operateDao(userCenterRes);
                        return userCenterRes;
                    }
                }else{
                    return null;
                }
            }
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    /**
     * Walks from userCenterRes to its study-year info and then to its course, stopping quietly at
     * the first null level; only a course that is present is written.
     */
    private void operateDao(UserCenterRes userCenterRes) {
        if (userCenterRes != null) {
            UserCenterEntity userCenterEntity = userCenterRes
                    .getUserStudyYearInfo();
            if (userCenterEntity != null) {
                CourseEntity courseEntity = userCenterEntity.getCourse();
                if (courseEntity != null) {
                    // The course is tagged with the requesting user and area. For example, areaId
                    // "12" becomes 12L, while a non-numeric areaId throws NumberFormatException,
                    // which doInBackground catches. The real course type is set to 0 for every
                    // course saved here.
                    courseEntity.setUserId(userId);
                    courseEntity.setAreaId(Long.parseLong(areaId));
                    courseEntity.setRealCourseType(0);
                    iCourseDao.CreateOrUpdate(courseEntity);
                }
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
