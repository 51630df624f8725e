/*
 * Loads one page of free courses for a course type from the server in the background. The caller
 * sets the type id and start index first. doInBackground posts them when the network is available
 * and parses the reply into a FreeCourseRes. Otherwise it returns null, with a NoNetException, a
 * ServerErrCodeException or the caught exception left in the inherited exception field.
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
import com.taldero.mcp.api.jj.response.FreeCourseRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FreeCourseListTask extends BaseHandlerAsyncTask<Void, Void, FreeCourseRes> {

	@Inject
	private Context context;
	private String courseTypeId;
	private String startIndex;
	
	@Override
	protected String taskName() {
		return "试听课程列表";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected FreeCourseRes doInBackground(Void... arg0) {

		try {
			if (NetworkUtil.isNetworkAvailable(context)) {
				List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
				// Both parameters are always sent, even when their setters were not called.
				formparams.add(new BasicNameValuePair("courseTypeId",courseTypeId));
				formparams.add(new BasicNameValuePair("startIndex",startIndex));
              
				HttpResult httpResult = HttpUtils.post(
						"http://mapi.example/jj/api/freeCourseList",formparams);
				
				if (null != httpResult) {
					// Server errors are recognised only by the text errcode appearing in the body,
					// which switches parsing to ErrorEnitty.
					if (httpResult.getRes().contains("errcode")) {
						ErrorEnitty err = JSON.parseObject(
								httpResult.getRes(), ErrorEnitty.class);
						exception = new ServerErrCodeException(
								err.getErrmsg(), err.getErrcode());
						return null;
					} else {
						return JSON.parseObject(
								httpResult.getRes(), FreeCourseRes.class);
					}
				}
			} else {
				exception = new NoNetException();
				return null;
			}
		} catch (Exception e) {
			this.exception = e;
		}
		// Reached when the post gives no result or an exception was caught; only the latter
		// records an exception.
		return null;
	}

	/**
	 *@param courseTypeId  the courseTypeId to set
	 *
	 */
	public void setCourseTypeId(String courseTypeId) {
		this.courseTypeId = courseTypeId;
	}

	/**
	 *@param startIndex  the startIndex to set
	 *
	 */
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	};
	

}
