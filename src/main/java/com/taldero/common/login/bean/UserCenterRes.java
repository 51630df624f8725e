/*
 * Serializable wrapper that carries a single UserCenterEntity named userStudyYearInfo. The getter
 * returns the reference that was set, or null if none was.
 */
package com.taldero.common.login.bean;

import java.io.Serializable;

public class UserCenterRes implements Serializable {

    private static final long serialVersionUID = 5804120528726908266L;
   
    private UserCenterEntity userStudyYearInfo;

    public UserCenterEntity getUserStudyYearInfo() {
        return userStudyYearInfo;
    }

    public void setUserStudyYearInfo(UserCenterEntity userStudyYearInfo) {
        this.userStudyYearInfo = userStudyYearInfo;
    }
}
