/*
 * Fetches one page of a user's messages from the userMessageList endpoint and returns it parsed as
 * MessageListRes. Callers set userId, startIndex and type first; the three are sent as form
 * fields. No network gives NoNetException, a body containing errcode gives ServerErrCodeException,
 * and other exceptions are stored as they are; in each of these cases the result is null.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.taldero.mcp.api.jj.response.MessageListRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MessageTask extends BaseHandlerAsyncTask<Void, Void, MessageListRes> {

    @Inject
    private Context context;

    @Inject
    private IUserInfoDao userInfoDao;

    private String userId;

    /**
     * Paging offset sent as a decimal string, for example 20 becomes "20"; left unset it is 0.
     */
    private int startIndex;

    private String type;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MessageListRes doInBackground(Void... params) {
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("userId", userId));
                formparams.add(new BasicNameValuePair("startIndex", startIndex+""));
                formparams.add(new BasicNameValuePair("type", type));
                HttpResult httpResult = HttpUtils.post("https://api.example/jj/api/userMessageList", formparams);
                // A null HttpResult returns null without recording an exception.
                if (httpResult != null) {
                    // Any body holding the substring errcode is treated as an error reply and
                    // parsed as ErrorEnitty.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty enitty = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        this.exception = new ServerErrCodeException(enitty.getErrmsg(),
                                enitty.getErrcode());
                        return null;
                    } else {
                        // The success body is parsed straight into MessageListRes, with nothing
                        // written to local storage.
                        return JSON.parseObject(httpResult.getRes(), MessageListRes.class);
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


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserInfoDao(IUserInfoDao userInfoDao) {
        this.userInfoDao = userInfoDao;
    }


    @Override
    protected String taskName() {
        return "登录";
    }
}
