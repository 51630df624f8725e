/*
 * Fetches the list of free-course categories from the server in the background. The request needs
 * no input, so the task can run without any setup. It follows the same flow as the other network
 * tasks: check connectivity, post, then parse either an error entity or a CourseCategoryRes.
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
import com.taldero.mcp.api.jj.response.CourseCategoryRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FreeCourseTypeTask extends BaseHandlerAsyncTask<Void, Void, CourseCategoryRes> {

	@Inject
	private Context context;
	
	@Override
	protected String taskName() {
		return "试听课程分类";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CourseCategoryRes doInBackground(Void... arg0) {

		try {
			if (NetworkUtil.isNetworkAvailable(context)) {
				
				// The category request takes no parameters, so the posted form stays empty.
				List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
              
				HttpResult httpResult = HttpUtils.post(
						"http://mapi.example/jj/api/freeCourseCategory",formparams);
				
				if (null != httpResult) {
					// A body containing errcode becomes a ServerErrCodeException and a null
					// result.
					if (httpResult.getRes().contains("errcode")) {
						ErrorEnitty err = JSON.parseObject(
								httpResult.getRes(), ErrorEnitty.class);
						exception = new ServerErrCodeException(
								err.getErrmsg(), err.getErrcode());
						return null;
					} else {
						return JSON.parseObject(
								httpResult.getRes(), CourseCategoryRes.class);
					}
				}
			} else {
				exception = new NoNetException();
				return null;
			}
		} catch (Exception e) {
			this.exception = e;
		}
		// A missing HTTP result ends here with null and no exception recorded.
		return null;
	}

}
