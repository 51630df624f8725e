/*
 * Stores practice questions through an ORMLite DAO that the constructor takes once from the shared
 * DBHelper. Lookup and deletion match rows on the same four columns, userId, year, courseId and
 * coursewareId, and queryByTime adds verifySecond to pick a single row. Each SQLException is
 * caught and printed, so writes fail silently and reads return null.
 */
package com.taldero.common.cw.impl;

import android.content.Context;

import com.taldero.common.cw.DBExamQuestionsEntity;
import com.taldero.common.cw.IExamQuestionDao;
import com.taldero.common.db.DBHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 保存练习题数据到数据库中
 * 
 */
@Singleton
public class ExamQuestionDaoImpl implements IExamQuestionDao{
	private Dao<DBExamQuestionsEntity, Integer> dao;
	
	@Inject
	public ExamQuestionDaoImpl(Context context){
		DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
		dao = helper.getDbExamQuestionDao();
	}

	@Override
	public void insert(DBExamQuestionsEntity dbExamQuestionsEntity) {
		try {
			// Inserts a new row on every call; nothing here checks for an existing row with the
			// same keys.
			this.dao.create(dbExamQuestionsEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteByIds(String userId, String year, String courseId,
			String coursewareId) {
		try {
			DeleteBuilder<DBExamQuestionsEntity, Integer> deleteBuilder = this.dao
					.deleteBuilder();
			// Removes every row that matches all four values, which is the whole question set of
			// one courseware for one user and year; zero matches is not an error.
			deleteBuilder.where()
					.eq("userId", userId)
					.and()
					.eq("year", year)
					.and()
					.eq("courseId", courseId)
					.and()
					.eq("coursewareId", coursewareId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<DBExamQuestionsEntity> queryList(String userId, String year,
			String courseId, String coursewareId) {
		// Returns null when the query fails, after printing the error as the other methods do.
		List<DBExamQuestionsEntity> dbQuestionList = null;
		try {
			QueryBuilder<DBExamQuestionsEntity, Integer> queryBuilder = this.dao
					.queryBuilder();
			queryBuilder.where().eq("userId", userId).and().eq("year", year)
					.and().eq("courseId", courseId).and()
					.eq("coursewareId", coursewareId);
			dbQuestionList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbQuestionList;
	}

	@Override
	public DBExamQuestionsEntity queryByTime(String userId, String year,
			String courseId, String coursewareId,int verifySecond) {
		DBExamQuestionsEntity dbExamQuestionsEntity = null;
		try {
			QueryBuilder<DBExamQuestionsEntity, Integer> queryBuilder = this.dao
					.queryBuilder();
			// verifySecond is matched exactly; queryForFirst returns the first matching row, or
			// null when none matches.
			queryBuilder.where().eq("userId", userId).and().eq("year", year)
					.and()
					.eq("courseId", courseId).and()
					.eq("coursewareId", coursewareId).and()
					.eq("verifySecond", verifySecond);
			dbExamQuestionsEntity = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbExamQuestionsEntity;
	}
}
