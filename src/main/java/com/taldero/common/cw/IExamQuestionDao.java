/*
 * Declares storage for practice questions tied to a user, year, course and courseware, with one
 * lookup that also matches a verifySecond value.
 */
package com.taldero.common.cw;

import java.util.List;

/**
 * 课件练习题保存到数据库中
 */
public interface IExamQuestionDao {
	public void insert(DBExamQuestionsEntity dbExamQuestionsEntity);
	public void deleteByIds(String userId, String year, String courseId, String coursewareId);
	public List<DBExamQuestionsEntity> queryList(String userId, String year, String courseId, String coursewareId);
	
	public DBExamQuestionsEntity queryByTime(String userId, String year, String courseId,
			String coursewareId,int verifySecond);
}
