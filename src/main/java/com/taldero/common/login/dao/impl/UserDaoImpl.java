/*
 * Keeps UserInfoEntity rows through an ORMLite Dao: insert adds a row, query returns the first row
 * of a full listing, and delete clears the table. SQLExceptions are printed and swallowed, so the
 * caller gets no signal from a failed write, and a failed read returns null.
 */
package com.taldero.common.login.dao.impl;

import android.content.Context;

import com.taldero.common.db.DBHelper;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

@Singleton
public class UserDaoImpl implements IUserInfoDao
{
    private Dao<UserInfoEntity, Integer> dao;
    
    @Inject
    public UserDaoImpl(Context context)
    {
        dao =
            OpenHelperManager.getHelper(context, DBHelper.class).getUserinfoDao();
    }
    
    @Override
    public void insert(UserInfoEntity userInfo)
    {
        try
        {
            dao.create(userInfo);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public UserInfoEntity query()
    {
        UserInfoEntity userInfo = null;
        try
        {
            // Every row is loaded even though only the first is returned; with several rows
            // stored, no ordering here fixes which one comes first.
            List<UserInfoEntity> userInfos = dao.queryForAll();
            
            if (userInfos != null && userInfos.size() > 0)
            {
                return userInfos.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        // Still null at this point, which happens on an empty table or after an error.
        return userInfo;
        
    }
    
    @Override
    public void delete()
    {
        
        try
        {
            DeleteBuilder<UserInfoEntity, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        
    }
}
