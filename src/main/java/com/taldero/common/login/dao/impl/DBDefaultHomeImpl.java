/*
 * Persists a DBDefaultHome row through an ORMLite Dao and rebuilds a DefaultHomeRes from it. The
 * row keeps its list and object fields as JSON text, which query parses back with fastjson into
 * CustomItemEntity and CourseEntity values, while the sign-in tip is copied as plain text. Insert
 * adds a row without removing older ones, and query reads only the first row, so a stored snapshot
 * is replaced only when delete runs before insert. SQLExceptions are caught in insert, delete and
 * query: the writes just print the trace, and the read returns null.
 */
package com.taldero.common.login.dao.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.db.DBHelper;
import com.taldero.common.login.bean.DBDefaultHome;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.entitys.CustomItemEntity;
import com.taldero.mcp.api.jj.response.DefaultHomeRes;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

@Singleton
public class DBDefaultHomeImpl implements IDBDefaultHomeDao
{
    
    private Dao<DBDefaultHome, Integer> dao;
    
    @Inject
    public DBDefaultHomeImpl(Context context)
    {
        dao = OpenHelperManager.getHelper(context, DBHelper.class).getDbDefaultHomeDao();
    }
    
    @Override
    public void insert(DBDefaultHome homeEntity)
    {
        try
        {
            dao.create(homeEntity);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void delete()
    {
        try
        {
            // A DeleteBuilder with no where clause removes every row in the table.
            DeleteBuilder<DBDefaultHome, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public DefaultHomeRes query()
    {
        QueryBuilder<DBDefaultHome, Integer> queryBuilder;
        try
        {
            queryBuilder = dao.queryBuilder();
            // queryForFirst returns null on an empty table, which leads to the null result below.
            DBDefaultHome _dbDefaultHome = queryBuilder.queryForFirst();
            if (_dbDefaultHome != null)
            {
                DefaultHomeRes defaultHomeRes = new DefaultHomeRes();
                
                // banners
                String jsonArrayStr_banners = _dbDefaultHome.getJsonArrayStr_banners();
                // fastjson parse errors are runtime exceptions, so a malformed stored string
                // escapes this method instead of turning into a null result.
                List<CustomItemEntity> banners = JSON.parseArray(jsonArrayStr_banners, CustomItemEntity.class);
                defaultHomeRes.setBanners(banners);
                
                // customItems
                String jsonArrayStr_customItems = _dbDefaultHome.getJsonArrayStr_customItems();
                List<CustomItemEntity> customItems =
                    JSON.parseArray(jsonArrayStr_customItems, CustomItemEntity.class);
                defaultHomeRes.setCustomItems(customItems);
                
                // freeCourses
                String jsonArrayStr_freeCourses = _dbDefaultHome.getJsonArrayStr_freeCourses();
                List<CourseEntity> freeCourses =
                    JSON.parseArray(jsonArrayStr_freeCourses, CourseEntity.class);
                defaultHomeRes.setFreeCourses(freeCourses);
                
                // freeMoreCourse
                String jsonObjStr_freeMoreCourse = _dbDefaultHome.getJsonObjStr_freeMoreCourse();
                CustomItemEntity freeMoreCourse = JSON.parseObject(jsonObjStr_freeMoreCourse, CustomItemEntity.class);
                defaultHomeRes.setFreeMoreCourse(freeMoreCourse);
                
                // signInTip
                defaultHomeRes.setSignInTip(_dbDefaultHome.getSignInTip());
                
                return defaultHomeRes;
            }
            else
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            // A database error is reported the same way as an empty table, with null.
            return null;
        }
    }
    
}
