/*
 * Loads the courseware list of one course for a user, area and year, and keeps a local copy so the
 * list can still be shown offline. When there is no network it answers from the courseware DAO.
 * Otherwise it posts the request fields with the stored mobile token, parses the reply into a
 * CourseWareRes, and has operateDao replace the cached coursewares and their anti-cheating
 * questions before returning it. Any failure is kept in the inherited exception field and null is
 * returned. All four setters must be called before the task runs, since both the request and the
 * cache queries read those fields.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.cw.AntiCheatingEntity;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.cw.DBExamQuestionsEntity;
import com.taldero.common.cw.ExamQuestionsEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.cw.IExamQuestionDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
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

public class MyCourseDetailTask extends
		BaseHandlerAsyncTask<Void, Void, CourseWareRes> {
	/**
	 * Used only for the network check; the DAOs handle storage themselves.
	 */
	@Inject
	private Context context;
	private String courseId;
	@Inject
	private ICourseWareDao courseWareDao;
	@Inject
	private IExamQuestionDao iExamQuestionDao;
	private String userId;
	private String areaId;
	private String year;

	@Override
	protected String taskName() {
		return "用户课程详情";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CourseWareRes doInBackground(Void... params) {
		try {
			// The offline path looks up by userId, year and courseId only. The result it builds
			// carries just the coursewares and the year, so other CourseWareRes fields stay at
			// their defaults.
			if (!NetworkUtil.isNetworkAvailable(context)) {// 无网络
				List<CourseWareEntity> queryListByCourseId = courseWareDao
						.queryListByCourseId(userId, year, courseId);
				if (queryListByCourseId == null
						|| queryListByCourseId.size() == 0) {
					// With no network and no cached rows, the caller gets a NoNetException rather
					// than an empty list.
					exception = new NoNetException();
					return null;
				}
				CourseWareRes courseWareRes = new CourseWareRes();
				courseWareRes.setCourseWares(queryListByCourseId);
				courseWareRes.setCourseYear(year);
				return courseWareRes;
			}
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("courseId", courseId));
			formparams.add(new BasicNameValuePair("userId", userId));
			formparams.add(new BasicNameValuePair("areaId", areaId));
			formparams.add(new BasicNameValuePair("year", year));
			formparams.add(new BasicNameValuePair("mobile_access_token",
					SharedPrefHelper.getInstance().getMobileToken()));
			HttpResult httpResult = HttpUtils.post(
					"https://mapi.example/jj/api/userCourseDetail",
					formparams);
			// A null HttpResult skips both branches and reaches the final return null without
			// setting exception.
			if (httpResult != null) {
				// A plain substring test on the raw body, so any reply containing that text is
				// parsed as an ErrorEnitty instead of course data.
				if (httpResult.getRes().contains("errcode")) {// 错误返回结果
					ErrorEnitty errorEnitty = JSON.parseObject(
							httpResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(
							errorEnitty.getErrmsg(), errorEnitty.getErrcode());
					return null;
				}
				CourseWareRes courseWareRes = JSON.parseObject(
						httpResult.getRes(), CourseWareRes.class);
				// 把courseWareRes的信息存进去dao
				operateDao(courseWareRes);
				return courseWareRes;
			}
		} catch (Exception e) {
			// Catches network, JSON and number-parsing failures alike, so the caller tells them
			// apart only by the stored exception's type.
			exception = e;
		}
		return null;
	}

	/**
	 * Deletes the cached rows for this user, year, area and course before the null checks. A null
	 * response or an empty courseware list therefore leaves nothing cached, and a later offline
	 * call fails with NoNetException.
	 */
	private void operateDao(CourseWareRes courseWareRes) {
		courseWareDao.deleteBy(userId, year, areaId, courseId);
		if (courseWareRes == null) {
			return;
		}
		List<CourseWareEntity> courseWares = courseWareRes.getCourseWares();
		if (courseWares == null || courseWares.size() <= 0) {
			return;
		}
		for (CourseWareEntity courseWareEntity : courseWares) {
			// Each courseware is stamped with the request keys so the offline query by userId,
			// year and courseId finds it again. For example, areaId "12" is stored as 12. A
			// non-numeric year or areaId throws here, and the exception reaches the catch in
			// doInBackground.
			courseWareEntity.setUserId(userId);
			courseWareEntity.setYear(Integer.parseInt(year));
			courseWareEntity.setAreaId(Integer.parseInt(areaId));
			courseWareEntity.setCourseId(courseId);
			courseWareDao.insert(courseWareEntity);
			// Clears the question rows keyed by this user, year, course and courseware id before
			// the new ones are inserted, so a repeated load does not add them twice.
			iExamQuestionDao.deleteByIds(userId, year, courseId,
					courseWareEntity.getId());
			List<AntiCheatingEntity> dtos = courseWareEntity.getDtos();
			if (dtos == null || dtos.size() <= 0) {
				// A courseware without anti-cheating entries is still stored; it just gets no
				// question rows.
				continue;
			}
			for (AntiCheatingEntity antiCheatingEntity : dtos) {
				// One row per anti-cheating entry. The verify code and second are always copied,
				// but the question fields are copied only when a question is attached, otherwise
				// they keep the entity's defaults.
				DBExamQuestionsEntity dbExamQuestionsEntity = new DBExamQuestionsEntity();
				dbExamQuestionsEntity.setUserId(userId);
				dbExamQuestionsEntity.setYear(Integer.parseInt(year));
				dbExamQuestionsEntity.setCourseId(courseId);
				dbExamQuestionsEntity.setCoursewareId(courseWareEntity.getId());
				dbExamQuestionsEntity.setVerifyCode(antiCheatingEntity
						.getVerifyCode());
				dbExamQuestionsEntity.setVerifySecond(antiCheatingEntity
						.getVerifySecond());
				ExamQuestionsEntity question = antiCheatingEntity.getQuestion();
				if (question != null) {
					dbExamQuestionsEntity
							.setBigSubject(question.getBigSubject());
					dbExamQuestionsEntity.setChoiceType(question
							.getChoiceType());
					dbExamQuestionsEntity.setExamId(question.getExamId());
					dbExamQuestionsEntity.setId(question.getId());
					dbExamQuestionsEntity.setRealAnswer(question
							.getRealAnswer());
					dbExamQuestionsEntity.setScoreValue(question
							.getScoreValue());
					dbExamQuestionsEntity.setSmallSubject(question
							.getSmallSubject());
					dbExamQuestionsEntity.setStatus(question.getStatus());
				}
				iExamQuestionDao.insert(dbExamQuestionsEntity);
			}
		}
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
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
