/*
 * Declares insert, read-back and clearing operations for UserInfoEntity records; query returns one
 * entity.
 */
package com.taldero.common.login.dao;

import com.taldero.common.login.bean.UserInfoEntity;

public interface IUserInfoDao
{
    
    public void insert(UserInfoEntity userInfo);
    
    public UserInfoEntity query();
    
    public void delete();
    
}
