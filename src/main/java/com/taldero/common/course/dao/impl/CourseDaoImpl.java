/*
 * Stores course records in the local database through an ORMLite Dao that OpenHelperManager
 * supplies from DBHelper, and is bound as a Guice singleton so every injection shares one Dao.
 * Each method wraps a single Dao call or query builder chain and handles SQLException inside,
 * printing it (or logging it in CreateOrUpdate), so callers never see the failure and get an empty
 * list, a blank entity or no change instead. CreateOrUpdate looks a row up by user, year, area and
 * course id before choosing insert or update, and queryListByIds runs one lookup per download
 * record.
 */
package com.taldero.common.course.dao.impl;

import android.content.Context;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.dao.ICourseDao;
import com.taldero.common.db.DBHelper;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.util.LogUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程数据库持久实现类
 *
 */
@Singleton
public class CourseDaoImpl implements ICourseDao {

    /**
     * Typed on CourseEntity with an Integer id; set once in the constructor and used by every
     * method.
     */
    private Dao<CourseEntity, Integer> dao;

    @Inject
    public CourseDaoImpl(Context context) {
        dao = OpenHelperManager.getHelper(context, DBHelper.class)
                .getCourseDao();
    }

    @Override
    public void insert(CourseEntity courseEntity) {
        try {
            dao.create(courseEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertAll(List<CourseEntity> courseList) {
        try {
            // A null or empty list returns without touching the database; otherwise rows are
            // created one at a time, so an exception partway leaves the earlier rows saved and
            // skips the rest.
            if (courseList != null && courseList.size() > 0) {
                for (CourseEntity course : courseList) {
                    dao.create(course);
                }
            } else {
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<CourseEntity> queryAll() {
        // Returned unchanged only if queryForAll throws.
        List<CourseEntity> list = new ArrayList<CourseEntity>();
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public CourseEntity query(String courseId) {
        // This blank entity survives only when the query throws; with no match queryForFirst
        // yields null, so callers can get either null or a blank entity.
        CourseEntity courseEntity = new CourseEntity();
        try {
            courseEntity = dao.queryBuilder().where().eq("courseid", courseId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseEntity;
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            DeleteBuilder<CourseEntity, Integer> db = dao.deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteBy(String userId, String year, String areaId) {
        try {
            DeleteBuilder<CourseEntity, Integer> db = dao.deleteBuilder();
            // The three conditions are joined with and, so only rows matching user, area and year
            // together are deleted.
            db.where().eq("userId", userId).and().eq("areaId", areaId).and()
                    .eq("year", year);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<CourseEntity> queryListByIds(String userId, String year,
                                                      List<CourseDownload> downloadList) {
        List<CourseEntity> courseEntities = new ArrayList<CourseEntity>();
        try {
            if (downloadList != null && downloadList.size() > 0) {
                for (CourseDownload entity : downloadList) {
                    // A fresh builder per record keeps conditions from piling up; for three
                    // download records of which two match, three queries run and the result holds
                    // those two courses in download order.
                    QueryBuilder<CourseEntity, Integer> query = dao
                            .queryBuilder();
                    query.where().eq("courseId", entity.getCourse_id()).and()
                            .eq("userId", userId).and().eq("year", year);
                    CourseEntity course = query.queryForFirst();
                    if (course != null) {
                        courseEntities.add(course);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return courseEntities;
    }

    @Override
    public void CreateOrUpdate(CourseEntity course) {
        try {
            QueryBuilder<CourseEntity, Integer> query = dao.queryBuilder();
            // Year and areaId are turned into strings with + "" before they are compared.
            query.where().eq("userId", course.getUserId()).and()
                    .eq("year", course.getYear() + "").and()
                    .eq("areaId", course.getAreaId() + "").and()
                    .eq("courseId", course.getCourseId());
            CourseEntity entity = query.queryForFirst();
            if (entity == null) {
                dao.create(course);
            } else {
                // Copying the found row's _id onto the incoming entity makes update overwrite that
                // row, since update targets the row by id.
                course.set_id(entity.get_id());
                int result = dao.update(course);
                System.out.println(result);
            }

        } catch (SQLException e) {
            LogUtils.exception(e);
        }
    }

}
