/*
 * Loads one page of courses related to a course for a year, with startIndex choosing the page. It
 * needs the network, sends no user id or mobile token, and stores nothing. It returns the parsed
 * FreeCourseListRes directly, or null with a NoNetException, ServerErrCodeException or caught
 * exception left in the inherited exception field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.FreeCourseListRes;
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

public class RelatedLessonTask extends
		BaseHandlerAsyncTask<Void, Void, FreeCourseListRes> {
	@Inject
	private Context context;
	private String courseId;
	private String year;
	/**
	 * Sent as its decimal text, for example 20 becomes "20". If the setter is never called it is
	 * sent as "0".
	 */
	private int startIndex;

	@Override
	protected String taskName() {
		return "相关课程单独加载 带有分页的";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected FreeCourseListRes doInBackground(Void... params) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {// 直接返回没有网络
				exception = new NoNetException();
				return null;
			}
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("courseId", courseId));
			formparams.add(new BasicNameValuePair("year", year));
			formparams.add(new BasicNameValuePair("startIndex", ""
					+ startIndex));
			HttpResult httpResult = HttpUtils
					.post("http://mapi.example/jj/api/freeCourseDetailLoadCousers",
							formparams);
			if (httpResult != null) {
				// Substring test on the raw body, so a reply containing that text is parsed as an
				// error entity.
				if (httpResult.getRes().contains("errcode")) {// 错误返回结果
					ErrorEnitty errorEnitty = JSON.parseObject(
							httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(
							errorEnitty.getErrmsg(), errorEnitty.getErrcode());
					return null;
				}
				// Returned straight to the caller without caching, so each page is fetched again
				// every time it is needed.
				return JSON.parseObject(
						httpResult.getRes(), FreeCourseListRes.class);
			}
		} catch (Exception e) {
			exception = e;
		}
		return null;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

}
