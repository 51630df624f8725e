/*
 * Requests one teacher's details from the server in the background, sending the teacher id and a
 * start index as form fields, and returns the parsed TeacherDetailRes. Both setters must be called
 * before the task runs, because doInBackground reads the fields at that moment and sends whatever
 * they hold. The result works as in the other tasks here: null on any failure, with the cause,
 * when there is one, kept in the inherited exception field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.teacher.bean.TeacherDetailRes;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TeacherDetailTask extends BaseHandlerAsyncTask<Void, Void, TeacherDetailRes> {
    @Inject
    private Context context;
    /**
     * Sent as a plain string form value, with no parsing or range check on the client side.
     */
    private String startIndex;
    private String teacherId;

    public TeacherDetailTask() {
    }

    @Override
    protected String taskName() {
        return "获得老师详情";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected TeacherDetailRes doInBackground(Void... params) {
        try {
            // If offline, the task returns null and records NoNetException without touching the
            // network.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                exception = new NoNetException();
                return null;
            } else {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("startIndex", startIndex));
                formparams.add(new BasicNameValuePair("teacherId", teacherId));

                HttpResult httpResult = HttpUtils.post("http://api.example/jj/api/tercherDetail", formparams);
                if (httpResult != null) {
                    // A substring test on the raw body decides the branch. For example, a body
                    // carrying errcode and errmsg keys becomes ServerErrCodeException(errmsg,
                    // errcode), and null is returned.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty error = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
                        return null;
                    } else {
                        return JSON.parseObject(httpResult.getRes(), TeacherDetailRes.class);
                    }
                }else {
                    return null;
                }
            }
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    public void setStartIndex(String startIndex){
        this.startIndex = startIndex;
    }

    public void setTeacherId(String teacherId){
        this.teacherId = teacherId;
    }
}
