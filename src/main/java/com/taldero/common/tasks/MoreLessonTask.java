/*
 * Loads one page of further courses for a teacher from the freeCourseDetailLoadTeacher endpoint
 * and returns it parsed as FreeTeacherCourseListRes. Callers set teacherId, courseId, year and
 * startIndex before running; all four go out as form fields. When offline, NoNetException is
 * recorded; a body containing errcode becomes a ServerErrCodeException; other failures are kept as
 * thrown. Each of those paths returns null.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.FreeTeacherCourseListRes;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 名师更多课程单独加载 带有分页的
 *
 */
public class MoreLessonTask extends
        BaseHandlerAsyncTask<Void, Void, FreeTeacherCourseListRes> {

    @Inject
    private Context context;

    private String teacherId;

    private String year;

    /**
     * Page offset, sent as its decimal text, so 10 becomes "10"; unset it is 0.
     */
    private int startIndex;

    private String courseId;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected FreeTeacherCourseListRes doInBackground(Void... params) {
        try {
            // No request is made unless the network check passes.
            if (NetworkUtil.isNetworkAvailable(context)) {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("teacherId",teacherId));
                formparams.add(new BasicNameValuePair("courseId",courseId));
                formparams.add(new BasicNameValuePair("year",year));
                formparams.add(new BasicNameValuePair("startIndex",startIndex+""));
                HttpResult httpResult = HttpUtils.post(
                        "http://api.example/jj/api/freeCourseDetailLoadTeacher", formparams);
                // A null HttpResult ends in null with no exception recorded.
                if (httpResult != null) {
                    // The error test is a substring match on the raw body, so errcode anywhere in
                    // the reply selects the error branch.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty enitty = JSON.parseObject(httpResult.getRes(),
                                ErrorEnitty.class);
                        this.exception = new ServerErrCodeException(enitty.getErrmsg(),
                                enitty.getErrcode());
                        return null;
                    } else {
                        // Any other body is parsed directly into the teacher course list type.
                        return JSON.parseObject(httpResult.getRes(),
                                FreeTeacherCourseListRes.class);
                    }
                }
            } else {
                this.exception = new NoNetException();
            }
        } catch (Exception e) {
            this.exception = e;
        }
        return null;
    }

    @Override
    protected String taskName() {
        return "名师更多课程单独加载 带有分页的";
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }


}
