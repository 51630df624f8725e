/*
 * Fetches the course list used by the study record and merges it into the local course store. It
 * only works online and reports a reply containing "errcode" as a ServerErrCodeException.
 * Otherwise every returned course is written with CreateOrUpdate and the parsed result is
 * returned. Unlike the course list task, nothing is deleted first, so courses missing from a reply
 * stay stored. Errors are kept in the inherited exception field with a null result.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.UserCourseListRes;
import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyStudyRecordTask extends
		BaseHandlerAsyncTask<Void, Void, UserCourseListRes> {
	@Inject
	private Context context;
	@Inject
	private ICityDao iCityDao;
	@Inject
	private ICourseDao iCourseDao;
	private String userId;
	private String areaId;
	private String year;

	@Override
	protected String taskName() {
		return "学习记录的课程列表";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected UserCourseListRes doInBackground(Void... params) {
		try {
			// No cached fallback; without network the caller always receives NoNetException.
			if (!NetworkUtil.isNetworkAvailable(context)) {// 直接返回没有网络
				exception = new NoNetException();
				return null;
			}
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("userId", userId));
			formparams.add(new BasicNameValuePair("areaId", areaId));
			formparams.add(new BasicNameValuePair("year", year));
			formparams.add(new BasicNameValuePair("mobile_access_token",
					SharedPrefHelper.getInstance().getMobileToken()));
			HttpResult httpResult = HttpUtils.post(
					"https://mapi.example/jj/api/syncCourseList",
					formparams);
			if (httpResult != null) {
				if (httpResult.getRes().contains("errcode")) {// 错误返回结果
					ErrorEnitty errorEnitty = JSON.parseObject(
							httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(
							errorEnitty.getErrmsg(), errorEnitty.getErrcode());
					return null;
				}
				UserCourseListRes userCourseListRes = JSON.parseObject(
						httpResult.getRes(), UserCourseListRes.class);
				// Storing runs before the return, so an exception while writing loses the parsed
				// result too.
				operateDao(userCourseListRes);
				return userCourseListRes;

			}
		} catch (Exception e) {
			exception = e;
		}
		return null;
	}

	/**
	 * A null or empty reply changes nothing in the store, because no delete precedes the writes.
	 */
	private void operateDao(UserCourseListRes userCourseListRes) {
		if (userCourseListRes == null) {
			return;
		}
		List<CourseEntity> courses = userCourseListRes.getCourses();
		if (courses == null || courses.size() <= 0) {
			return;
		}
		// Every course is tagged realCourseType 0. The year is sent with the request but never
		// stamped on the stored rows.
		for (CourseEntity course : courses) {
			course.setUserId(userId);
			// A non-numeric areaId throws here and reaches the catch in doInBackground.
			course.setAreaId(Long.parseLong(areaId));
			course.setRealCourseType(0);
			iCourseDao.CreateOrUpdate(course);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
