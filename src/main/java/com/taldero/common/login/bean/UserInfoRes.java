/*
 * Serializable result of a login call that pairs the user's UserInfoEntity with a mobile access
 * token string. Both are stored and returned exactly as set, with no parsing or checks.
 */
package com.taldero.common.login.bean;

import java.io.Serializable;

/**
 * main登录获取userinfo返回结果
 */
public class UserInfoRes implements Serializable {
    private static final long serialVersionUID = -3860878569197842007L;
    /**userInfo*/
    private UserInfoEntity userInfo;
    /**mobile_access_token*/
    private String mobile_access_token;
    
    public UserInfoEntity getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }
    public String getMobile_access_token() {
        return mobile_access_token;
    }
    /**
     * The underscored name is kept in both accessors, matching the field.
     */
    public void setMobile_access_token(String mobile_access_token) {
        this.mobile_access_token = mobile_access_token;
    }
    /**
     * The nested user is rendered through UserInfoEntity.toString.
     */
    @Override
    public String toString() {
        return "UserInfoRes [userInfo=" + userInfo + ", mobile_access_token=" + mobile_access_token + "]";
    }
    
}
