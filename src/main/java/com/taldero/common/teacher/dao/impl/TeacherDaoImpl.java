/*
 * Stores teacher records through an ORMLite Dao taken from the shared DBHelper when the object is
 * built, and Guice keeps a single instance. Each method builds its statement on that Dao. Any
 * SQLException is printed and swallowed, so callers never see a failure.
 */
package com.taldero.common.teacher.dao.impl;

import android.content.Context;

import com.taldero.common.db.DBHelper;
import com.taldero.common.teacher.bean.TeacherEntity;
import com.taldero.common.teacher.dao.ITeacherDao;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Singleton
public class TeacherDaoImpl implements ITeacherDao {
    private Dao<TeacherEntity, Integer> dao;

    @Inject
    public TeacherDaoImpl(Context context) {
        DBHelper dbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        this.dao = dbHelper.getTeacherDao();
    }

    @Override
    public void insert(TeacherEntity teacherEntity) {
        try {
            // A failed insert is only printed; the caller is not told.
            dao.create(teacherEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TeacherEntity> queryByCategoryId(String categoryId) {
        QueryBuilder<TeacherEntity, Integer> queryBuilder = dao.queryBuilder();
        // Starts empty, so a failed query returns an empty list rather than null.
        List<TeacherEntity> list = new ArrayList<TeacherEntity>();
        try {
            Where<TeacherEntity, Integer> where = queryBuilder.where();
            where.eq("categoryId", categoryId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void deleteByCategoryId(String categoryId) {
        DeleteBuilder<TeacherEntity, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            Where<TeacherEntity, Integer> where = deleteBuilder.where();
            where.eq("categoryId", categoryId);
            // Removes every matching row; a failure is only printed, so the caller cannot tell
            // whether rows were removed.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
