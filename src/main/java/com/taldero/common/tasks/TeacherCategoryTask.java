/*
 * Fetches the teacher category list from the server on a background thread and returns the parsed
 * TeacherCategoryRes, or null with the inherited exception field set. doInBackground checks
 * connectivity first, posts an empty form, and then picks the error parse or the success parse by
 * scanning the raw response body. The injected Context must be in place before the task runs,
 * because the connectivity check uses it.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.taldero.mcp.api.jj.response.TeacherCategoryRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TeacherCategoryTask extends BaseHandlerAsyncTask<Void, Void, TeacherCategoryRes> {
    @Inject
    private Context context;

    public TeacherCategoryTask() {
    }

    @Override
    protected String taskName() {
        return "名师分类";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected TeacherCategoryRes doInBackground(Void... params) {
        try {
            // When offline, no request is sent, and the caller sees null plus a NoNetException in
            // exception.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                exception = new NoNetException();
                return null;
            } else {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();

                HttpResult httpResult = HttpUtils.post("http://api.example/jj/api/teacherCategorys", formparams);
                if (httpResult != null) {
                    // Any body containing the text errcode is parsed as ErrorEnitty and turned
                    // into a ServerErrCodeException, so the success parse runs only when that text
                    // is absent.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty error = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
                        return null;
                    } else {
                        return JSON.parseObject(httpResult.getRes(), TeacherCategoryRes.class);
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
}
