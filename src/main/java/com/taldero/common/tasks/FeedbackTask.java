/*
 * Sends user feedback to the server on a background thread and returns the parsed reply. The
 * caller sets the content, and optionally the user id, through the setters before the task runs.
 * doInBackground checks connectivity with the injected Context and posts the form. It then turns
 * the response into either a FeedbackRes or a null result, with the cause stored in the inherited
 * exception field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.taldero.mcp.api.jj.response.FeedbackRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackTask extends BaseHandlerAsyncTask<Void, Void, FeedbackRes> {

	@Inject
	private Context context;
	private String userId;//用户Id
	private String content;//反馈内容

	@Override
	protected String taskName() {
		return "意见反馈";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected FeedbackRes doInBackground(Void... arg0) {

		try {
			// Without a network no request is made: a NoNetException is recorded and null is
			// returned.
			if (NetworkUtil.isNetworkAvailable(context)) {
				
				List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
				formparams.add(new BasicNameValuePair("content", content));
				// The user id is sent only when it is non-empty, so feedback without a user posts
				// the content field alone.
				if (!StringUtil.isEmpty(userId)) {
					formparams.add(new BasicNameValuePair("userId", userId));
				}
                
				HttpResult httpResult = HttpUtils.post(
						"https://mapi.example/jj/api/userFeedback", formparams);
				if (null != httpResult) {
					// Any body containing the text errcode is treated as a server error and parsed
					// as ErrorEnitty instead of FeedbackRes, so its message and code can travel in
					// a ServerErrCodeException.
					if (httpResult.getRes().contains("errcode")) {
						ErrorEnitty err = JSON.parseObject(
								httpResult.getRes(), ErrorEnitty.class);
						exception = new ServerErrCodeException(
								err.getErrmsg(), err.getErrcode());
						return null;
					} else {
						return JSON.parseObject(
								httpResult.getRes(), FeedbackRes.class);
					}
				}
			} else {
				exception = new NoNetException();
				return null;
			}
		} catch (Exception e) {
			this.exception = e;
		}
		// Reached after a caught exception, or when the post returns no result; in the second case
		// no exception is recorded and the caller sees only null.
		return null;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

}
