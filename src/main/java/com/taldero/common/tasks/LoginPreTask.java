/*
 * Sends the single param1 value to the loginPre endpoint and, when the reply holds user info whose
 * code is 1, replaces the locally stored user with it. The network check comes first; without a
 * connection NoNetException is recorded. A reply containing the text errcode anywhere is parsed as
 * ErrorEnitty and turned into a ServerErrCodeException. Any other reply is parsed as UserInfoRes
 * and returned, even when it is not stored.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserInfoRes;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginPreTask extends BaseHandlerAsyncTask<Void, Void, UserInfoRes> {

    @Inject
    private Context context;

    @Inject
    private IUserInfoDao userInfoDao;

    private String param1;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserInfoRes doInBackground(Void... params) {
        try {
            // Network state is checked before building the request, so offline calls return null
            // with NoNetException and send nothing.
            if (NetworkUtil.isNetworkAvailable(context)) {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("param1", param1));
                HttpResult httpResult = HttpUtils.post("https://api.example/jj/api/loginPre", formparams);
                // A null HttpResult falls through to the final return null with no exception set.
                if (httpResult != null) {
                    // Error detection is a plain substring test on the raw body, so any reply with
                    // errcode in it takes this branch.
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty enitty = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        this.exception = new ServerErrCodeException(enitty.getErrmsg(),
                                enitty.getErrcode());
                        return null;
                    } else {
                        UserInfoRes userInfo = JSON.parseObject(httpResult.getRes(), UserInfoRes.class);
                        // Only code 1 leads to storing; any other code is still returned to the
                        // caller, and since delete is not called the earlier stored user stays.
                        if (userInfo != null && userInfo.getUserInfo() != null && userInfo.getUserInfo().getCode() == 1) {
                            userInfoDao.delete();
                        List<YearInfo> yearBeans = userInfo.getUserInfo().getYearInfos();
                        // A missing sex is set to 0 before the insert.
                        if(userInfo.getUserInfo().getSex()==null){
                            userInfo.getUserInfo().setSex(0);
                        }
                        // Year infos are kept as one JSON string, or an empty string when the list
                        // is null or empty.
                        if (yearBeans != null && yearBeans.size() > 0) {
                                userInfo.getUserInfo().setYearsJsonStr(StringUtil.list2JsonString(yearBeans));
                        }else{
                                userInfo.getUserInfo().setYearsJsonStr("");
                            }
                            userInfoDao.insert(userInfo.getUserInfo());
                        }
                        return userInfo;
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


    public void setParam1(String param1) {
        this.param1 = param1;
    }


    @Override
    protected String taskName() {
        return "快速登录第一步";
    }
}
