/*
 * Uploads listening records for a user and, once the server accepts them, updates the local study
 * log. The listen string is posted with the user id, the stored mobile token and a sign, which is
 * the MD5 of the user id joined with a fixed string. A reply containing "errcode" becomes a
 * ServerErrCodeException. Otherwise a parsed result whose code is 1 triggers updateWatchAt0 on a
 * fresh CwStudyLogDao. Both setters must run first, and errors are kept in the inherited exception
 * field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.SynRes;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.MD5Util;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SynTask extends BaseHandlerAsyncTask<Void, Void, SynRes> {
	@Inject
	private Context context;
	private String listenStr;
	private String userid;

	@Override
	protected String taskName() {
		return "同步";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SynRes doInBackground(Void... params) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {// 直接返回没有网络
				exception = new NoNetException();
				return null;
			}
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("listenStr", listenStr));
			// String concatenation turns an unset userid into "null", so the sign would then be
			// computed over "null" followed by the constant.
			String sign = MD5Util.MD5(userid + "SIGN_SALT_PLACEHOLDER");
			formparams.add(new BasicNameValuePair("sign", sign));
			formparams.add(new BasicNameValuePair("userId", userid));
			formparams.add(new BasicNameValuePair("mobile_access_token",
					SharedPrefHelper.getInstance().getMobileToken()));
			HttpResult httpResult = HttpUtils
					.post("https://mapi.example/jj/api/listen_sync",
							formparams);
			if (httpResult != null) {
				// A substring match on the raw body; error replies leave the local study log
				// unchanged.
				if (httpResult.getRes().contains("errcode")) {// 错误返回结果
					ErrorEnitty errorEnitty = JSON.parseObject(
							httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(
							errorEnitty.getErrmsg(), errorEnitty.getErrcode());
					return null;
				}
				SynRes synRes = JSON
						.parseObject(httpResult.getRes(), SynRes.class);
				// 同步成功后 更新本地学习记录的状态
				if (synRes != null && synRes.getResultCode() == 1) {
					// Only a result code of exactly 1 updates the log; any other code is returned
					// without touching local records.
					CwStudyLogDao cwStudyLogDao = new CwStudyLogDao(context);
					cwStudyLogDao.updateWatchAt0(userid);
				}
				return synRes;
			}
		} catch (Exception e) {
			// An exception thrown by the log update is also caught here, so a successful upload
			// can still come back to the caller as null.
			exception = e;
		}
		return null;
	}

	public void setListenStr(String listenStr) {
		this.listenStr = listenStr;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
