/*
 * Declares the storage operations for area rows: bulk insert, removal of all rows, single-row
 * update and full listing.
 */
package com.taldero.common.login.dao;

import com.taldero.common.login.bean.AreaEntity;

import java.util.List;

public interface ICityDao
{
    
    public void insertAll(List<AreaEntity> data);
    
    /**
     * CityDaoImpl removes every stored area row here.
     */
    public void deleteAll();
    
    public void update(AreaEntity areaEntity);
    
    public List<AreaEntity> queryForAll();
    
}
