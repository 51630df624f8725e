/*
 * Implements ICityDao over the ORMLite RuntimeExceptionDao for AreaEntity, taken from the app's
 * DBHelper, so SQL errors surface as unchecked exceptions rather than checked ones. Each method
 * forwards to that DAO, and deleteAll first lists every row and then deletes that list.
 */
package com.taldero.common.login.dao.impl;

import android.content.Context;

import com.taldero.common.db.DBHelper;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.dao.ICityDao;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

@Singleton
public class CityDaoImpl implements ICityDao
{
    private RuntimeExceptionDao<AreaEntity, Integer> dao;
    
    @Inject
    public CityDaoImpl(Context context)
    {
        dao =
            OpenHelperManager.getHelper(context, DBHelper.class).getCityDao();
    }
    
    @Override
    public void insertAll(List<AreaEntity> data)
    {
        // Rows are created one at a time, so if a create throws, the elements before it stay
        // stored.
        for (AreaEntity areaEntity : data) {
            dao.create(areaEntity);
        }
    }
    
    @Override
    public List<AreaEntity> queryForAll()
    {
        return dao.queryForAll();
    }
    
    @Override
    public void update(AreaEntity areaEntity)
    {
        dao.update(areaEntity);
        
    }
    
    @Override
    public void deleteAll()
    {
        List<AreaEntity> lists = queryForAll();
        dao.delete(lists);
        
    }
    
}
