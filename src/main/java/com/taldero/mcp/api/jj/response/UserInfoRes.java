/*
 * Serializable response holder that wraps a single user info entity, which is null until
 * setUserInfo is called.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.UserInfoEntity;

import java.io.Serializable;

public class UserInfoRes implements Serializable{

    private static final long serialVersionUID = -3860878569197842007L;

    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
	return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
	this.userInfo = userInfo;
    }
    
}
