/*
 * Fetches the details of one free course from the server in the background. Setters fill the
 * course id, teacher id, year and start index before execution. doInBackground builds a form from
 * these fields and posts it when the network is available. It yields a FreeCourseDetailRes, or
 * null with the failure kept in the inherited exception field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.FreeCourseDetailRes;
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

public class FreeCourseDetailTask extends BaseHandlerAsyncTask<Void,Void,FreeCourseDetailRes>{
	@Inject
	private Context context;
	private String courseId;
	private String teacherId;
	private String year;
	private String startIndex;
	
	@Override
	protected String taskName() {
		return "试听课程详情";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected FreeCourseDetailRes doInBackground(Void... params) {

		try {
			if (NetworkUtil.isNetworkAvailable(context)) {
				
				List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
				// courseId and startIndex are optional and are left out of the form when null,
				// while teacherId and year below are always added, even if their setters were
				// never called.
				if(courseId != null){
				   formparams.add(new BasicNameValuePair("courseId",courseId));
				}
				if(startIndex!=null){
					formparams.add(new BasicNameValuePair("startIndex",startIndex));
				}
				formparams.add(new BasicNameValuePair("teacherId",teacherId));
				formparams.add(new BasicNameValuePair("year",year));
                
				HttpResult httpResult = HttpUtils.post(
						"http://mapi.example/jj/api/freeCourseDetail", formparams);
				
				if (null != httpResult) {
					// A body containing the text errcode is parsed as ErrorEnitty and wrapped in a
					// ServerErrCodeException; any other body is parsed as the detail response.
					if (httpResult.getRes().contains("errcode")) {
						ErrorEnitty err = JSON.parseObject(
								httpResult.getRes(), ErrorEnitty.class);
						exception = new ServerErrCodeException(
								err.getErrmsg(), err.getErrcode());
						return null;
					} else {
						return JSON.parseObject(
								httpResult.getRes(), FreeCourseDetailRes.class);
					}
				}
			} else {
				exception = new NoNetException();
				return null;
			}
		} catch (Exception e) {
			// Parsing and transport failures are caught and stored here, so the task reports null
			// instead of throwing.
			this.exception = e;
		}
		// Also reached when the post returns no result; then no exception is set and the caller
		// only sees null.
		return null;
	}

	/**
	 *@param courseId  the courseId to set
	 *
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 *@param teacherId  the teacherId to set
	 *
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 *@param year  the year to set
	 *
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 *@param startIndex  the startIndex to set
	 *
	 */
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}
	

}
