/*
 * Inherits all fields from the common user bean and only declares its own serialVersionUID.
 */
package com.taldero.mcp.api.jj.entitys;

/**
 * The user bean of the mcp UserInfoRes; the same shape as the common user.
 */
public class UserInfoEntity extends com.taldero.common.login.bean.UserInfoEntity {
	private static final long serialVersionUID = -2088780944792023698L;
}
