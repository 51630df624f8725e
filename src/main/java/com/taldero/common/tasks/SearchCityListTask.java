/*
 * Sends a city search string to the server and returns the parsed CitysRes. It needs the network:
 * without it the inherited exception field gets a NoNetException and null is returned. A reply
 * containing "errcode" becomes a ServerErrCodeException. Nothing is cached, and other failures are
 * also stored in the exception field with a null result.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.CitysRes;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchCityListTask extends
		BaseHandlerAsyncTask<Void, Void, CitysRes> {
	@Inject
	private Context context;
	@Inject
	private ICityDao iCityDao;
	private String searchStr;

	@Override
	protected String taskName() {
		return "搜索城市";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CitysRes doInBackground(Void... params) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {// 直接返回没有网络
				exception = new NoNetException();
				return null;
			}
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			// The search text is the only form field; no user id or token goes with this request.
			formparams.add(new BasicNameValuePair("searchStr", searchStr));
			HttpResult httpResult = HttpUtils.post(
					"http://mapi.example/jj/api/cityList", formparams);
			if (httpResult != null) {
				// Any body containing this substring is treated as a server error.
				if (httpResult.getRes().contains("errcode")) {// 错误返回结果
					ErrorEnitty errorEnitty = JSON.parseObject(
							httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(
							errorEnitty.getErrmsg(), errorEnitty.getErrcode());
					return null;
				}
				// Passed back as parsed, with no local storage.
				return JSON.parseObject(httpResult.getRes(),
						CitysRes.class);
			}
		} catch (Exception e) {
			exception = e;
		}
		return null;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
}
