/*
 * Opens the app's SQLite database through ORMLite, creates every table when the database file is
 * first made, and hands out one DAO per entity. The getters other than getCityDao cache their DAO
 * in a field on the first call and return that cached DAO afterwards. If a getter hits a
 * SQLException, it prints the error and returns null, leaving the field unset so the next call
 * tries again. close drops all cached DAOs after the parent closes its connections, so later
 * getter calls build fresh ones. With version 1 and an empty onUpgrade, changing an entity's
 * columns leaves the existing tables as they are.
 */
package com.taldero.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.DBExamQuestionsEntity;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.bean.CourseDownloadDetail;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.bean.DBDefaultHome;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.teacher.bean.TeacherEntity;
import com.taldero.common.util.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 创建数据库和表
 * 
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DBHelper";
	/**
	 * File name inside the app's database directory; changing it opens a new, empty database.
	 */
	private static final String DATABASE_NAME = "taldeRo.db";
	/**
	 * Raising this makes the framework call onUpgrade for existing databases, and as written that
	 * call changes nothing.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each cached DAO field is null until first requested, and null again after close.
	 */
	private Dao<CwStudyLog, Integer> cwStudyLogDao = null;

	private Dao<UserInfoEntity, Integer> userinfoDao = null;
	private Dao<TeacherEntity, Integer> teacherDao = null;
	private Dao<CourseEntity, Integer> courseDao = null;
	private Dao<CourseWareEntity, Integer> coursewareDao = null;
	private Dao<CourseDownload, Integer> coursedownloadDao = null;
	private Dao<CourseDownloadDetail, Integer> coursedownloadDetailDao = null;
	private Dao<DBExamQuestionsEntity, Integer> dbExamQuestionDao = null;
	private Dao<DBDefaultHome, Integer> dbDefaultHomeDao = null;

	public DBHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			LogUtils.d(TAG, "开始创建数据库");
			// Runs only when the database file is first created. If any createTable throws, the
			// failure is thrown on: the creation is rolled back and runs again at the next open,
			// while the open fails as a database error.
			TableUtils.createTable(connectionSource, CwStudyLog.class);
			TableUtils.createTable(connectionSource, AreaEntity.class);
			TableUtils.createTable(connectionSource, UserInfoEntity.class);
			TableUtils.createTable(connectionSource, TeacherEntity.class);
			TableUtils.createTable(connectionSource, CourseEntity.class);
			TableUtils.createTable(connectionSource, CourseWareEntity.class);
			TableUtils.createTable(connectionSource, CourseDownload.class);
			TableUtils.createTable(connectionSource,
					CourseDownloadDetail.class);
			TableUtils.createTable(connectionSource,
					DBExamQuestionsEntity.class);
			TableUtils.createTable(connectionSource, DBDefaultHome.class);
			LogUtils.d(TAG, "创建数据库成功");
		} catch (SQLException e) {
			LogUtils.d(TAG, "创建数据库失败", e);
			// Rethrown as Android's unchecked SQLException because this override cannot declare
			// the checked java.sql one.
			throw new android.database.SQLException("创建数据库失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	/**
	 * Returns an instance of the data access object
	 */
	public RuntimeExceptionDao<AreaEntity, Integer> getCityDao() {
		// Not cached in a field; ORMLite wraps this DAO so that failures surface as an unchecked
		// RuntimeException instead of a null return.
		return getRuntimeExceptionDao(AreaEntity.class);
	}

	/**
	 * 学习日志
	 */
	public Dao<CwStudyLog, Integer> getcwStudyLogDao() {
		// The null check sits outside the try here, unlike in the other getters, with the same
		// effect.
		if (cwStudyLogDao == null) {
			try {
				cwStudyLogDao = getDao(CwStudyLog.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Null when getDao failed; the next call then retries.
		return cwStudyLogDao;
	}

	/**
	 * 用户信息
	 */
	public Dao<UserInfoEntity, Integer> getUserinfoDao() {
		try {
			if (userinfoDao == null) {
				this.userinfoDao = this.getDao(UserInfoEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userinfoDao;
	}

	// 教师
	public Dao<TeacherEntity, Integer> getTeacherDao() {
		try {
			if (teacherDao == null) {
				this.teacherDao = this.getDao(TeacherEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return teacherDao;
	}

	// 课程
	public Dao<CourseEntity, Integer> getCourseDao() {
		try {
			if (courseDao == null) {
				this.courseDao = this.getDao(CourseEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return courseDao;
	}

	// 课件
	public Dao<CourseWareEntity, Integer> getCourseWareDao() {
		try {
			// CourseWareDaoImpl's constructor calls this once and keeps whatever it returns.
			if (coursewareDao == null) {
				this.coursewareDao = this.getDao(CourseWareEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return coursewareDao;
	}

	// 下载数据
	public Dao<CourseDownload, Integer> getCourseDownloadDao() {
		try {
			if (coursedownloadDao == null) {
				this.coursedownloadDao = this.getDao(CourseDownload.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return coursedownloadDao;
	}

	// 下载数据详情
	public Dao<CourseDownloadDetail, Integer> getCourseDownloadDetailDao() {
		try {
			if (coursedownloadDetailDao == null) {
				this.coursedownloadDetailDao = this
						.getDao(CourseDownloadDetail.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return coursedownloadDetailDao;
	}

	// 练习题
	public Dao<DBExamQuestionsEntity, Integer> getDbExamQuestionDao() {
		try {
			// ExamQuestionDaoImpl's constructor calls this once and keeps whatever it returns,
			// including null.
			if (dbExamQuestionDao == null) {
				this.dbExamQuestionDao = this
						.getDao(DBExamQuestionsEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbExamQuestionDao;
	}

	// 记录首页默认项
	public Dao<DBDefaultHome, Integer> getDbDefaultHomeDao() {
		try {
			if (dbDefaultHomeDao == null) {
				this.dbDefaultHomeDao = getDao(DBDefaultHome.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbDefaultHomeDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// The parent closes first; clearing the fields afterwards makes the next getter call fetch
		// a new DAO instead of returning one tied to the closed connection.
		super.close();

		cwStudyLogDao = null;
		userinfoDao = null;
		teacherDao = null;
		courseDao = null;
		coursewareDao = null;
		coursedownloadDao = null;
		coursedownloadDetailDao = null;
		dbExamQuestionDao = null;
		dbDefaultHomeDao = null;
	}
}
