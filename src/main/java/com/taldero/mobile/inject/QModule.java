/*
 * Guice module that maps each DAO interface to the implementation class injected wherever that
 * interface is requested. Guice calls configure while building an injector, and the log line only
 * marks that this happened.
 */
package com.taldero.mobile.inject;

import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.course.dao.impl.CourseDaoImpl;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.cw.IExamQuestionDao;
import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.common.cw.impl.ExamQuestionDaoImpl;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.download.dao.ICourseDownloadDetailDao;
import com.taldero.common.download.dao.impl.CourseDownloadDaoImpl;
import com.taldero.common.download.dao.impl.CourseDownloadDetailDaoImpl;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.login.dao.impl.CityDaoImpl;
import com.taldero.common.login.dao.impl.DBDefaultHomeImpl;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.teacher.dao.ITeacherDao;
import com.taldero.common.teacher.dao.impl.TeacherDaoImpl;
import com.taldero.common.util.LogUtils;
import com.google.inject.AbstractModule;

public class QModule extends AbstractModule {

	@Override
	protected void configure() {
		// Each interface may be bound only once, because a second bind for the same interface
		// makes injector creation fail. Adding a DAO means adding its interface-to-class pair
		// here. No scope is given, so whether instances are shared depends on the implementation
		// classes.
		bind(ICityDao.class).to(CityDaoImpl.class);
		bind(IUserInfoDao.class).to(UserDaoImpl.class);
		
		bind(ITeacherDao.class).to(TeacherDaoImpl.class);
		
		bind(ICourseDao.class).to(CourseDaoImpl.class);
		bind(ICourseWareDao.class).to(CourseWareDaoImpl.class);
		
		bind(ICourseDownloadDao.class).to(CourseDownloadDaoImpl.class);
		bind(ICourseDownloadDetailDao.class).to(CourseDownloadDetailDaoImpl.class);
		
		bind(IExamQuestionDao.class).to(ExamQuestionDaoImpl.class);
		
		bind(IDBDefaultHomeDao.class).to(DBDefaultHomeImpl.class);
		LogUtils.d("QModule configure....");
	}

}
