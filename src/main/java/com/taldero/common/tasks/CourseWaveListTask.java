/*
 * Fetches the courseware list for one course from the server. The caller must set courseId before
 * executing the task. With no network it sets NoNetException and returns null; unlike the city and
 * home tasks, it has no local fallback. A reply containing "errcode" becomes a
 * ServerErrCodeException. Any other reply is parsed directly into CourseWareRes and nothing is
 * stored.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CourseWaveListTask extends BaseHandlerAsyncTask<Void, Void, CourseWareRes> {
	@Inject
	private Context context;
	
	
	private String courseId ;
	
	/* (non-Javadoc)
	 * @see com.taldero.core.task.BaseHandlerAsyncTask#taskName()
	 */
	@Override
	protected String taskName() {
		return "获得课件列表";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CourseWareRes doInBackground(Void... params) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				exception = new NoNetException() ;
				return null ;
			}
			// http
			List<BasicNameValuePair> authParams = new ArrayList<BasicNameValuePair>();
			// The value is sent as set, so if setCourseId was never called the parameter is null.
			authParams.add(new BasicNameValuePair("courseId", courseId)) ;
			HttpResult httpResult = HttpUtils.post("http://mapi.app.example/jj/api/couserWareList", authParams);
			if(httpResult != null){
				//服务器端异常
				if(httpResult.getRes().contains("errcode")){
					ErrorEnitty error = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
					return null;
				}else{
					//服务器端返回正确数据
					return JSON.parseObject(httpResult.getRes(), CourseWareRes.class);
				}
			}
		} catch (Exception e) {
			exception = e;
		}
		// Also reached when HttpUtils returns null, in which case this method sets no exception.
		return null;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
}
