/*
 * Posts param1, param2, loginType and areaId to the login endpoint and, on success, replaces the
 * locally stored user with the returned user info. Without a network connection the task records
 * NoNetException and sends nothing. A reply containing the substring errcode becomes a
 * ServerErrCodeException built from the parsed ErrorEnitty; any other reply is parsed as
 * UserInfoRes, stored when it has user info, and returned. Every failure path returns null, and
 * exceptions end up in the inherited exception field.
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

public class LoginTask extends BaseHandlerAsyncTask<Void, Void, UserInfoRes> {

    @Inject
    private Context context;

    @Inject
    private IUserInfoDao userInfoDao;

    /**
     * The four request fields are set through their setters before the task runs, and each is sent
     * under its own field name.
     */
    private String param1;

    private String param2;

    private String loginType;

    private String areaId;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserInfoRes doInBackground(Void... params) {
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("param1", param1));
                formparams.add(new BasicNameValuePair("param2", param2));
                formparams.add(new BasicNameValuePair("loginType", loginType));
                formparams.add(new BasicNameValuePair("areaId", areaId));
                HttpResult httpResult = HttpUtils.post("https://api.example/jj/api/login", formparams);
                // No HttpResult means a null return with exception unset.
                if (httpResult != null) {
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty enitty = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        this.exception = new ServerErrCodeException(enitty.getErrmsg(),
                                enitty.getErrcode());
                        return null;
                    } else {
                        UserInfoRes userInfo = JSON.parseObject(httpResult.getRes(), UserInfoRes.class);
                        // Any non-null user info is stored, with no check of its code; the old
                        // record is deleted before the new one is inserted.
                        if (userInfo != null && userInfo.getUserInfo() != null) {
                            userInfoDao.delete();
                            List<YearInfo> yearBeans = userInfo.getUserInfo().getYearInfos();
                            // A null sex becomes 0, so the inserted record carries a value for it.
                            if(userInfo.getUserInfo().getSex()==null){
                                userInfo.getUserInfo().setSex(0);
                            }
                            // Year infos are flattened to one JSON string via StringUtil; a null
                            // or empty list stores an empty string instead.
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
            // Parsing and HTTP exceptions are stored here rather than rethrown, and the method
            // then returns null.
            this.exception = e;
        }
        return null;
    }


    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    @Override
    protected String taskName() {
        return "登录";
    }
}
