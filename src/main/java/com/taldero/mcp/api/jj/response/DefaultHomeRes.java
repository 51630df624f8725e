/*
 * Serializable response holder that gathers several pieces into one object: two lists of custom
 * item entities, a list of course entities, a single custom item and a tip string. Every field
 * starts null and is filled only through its setter. Each setter stores the reference it is given
 * and each getter returns it unchanged, so a caller that changes a returned list changes the list
 * this object holds.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.entitys.CustomItemEntity;

import java.io.Serializable;
import java.util.List;

public class DefaultHomeRes implements Serializable {
    
    private static final long serialVersionUID = 8706342101718126466L;

    /**
     * Same element type as customItems, but kept as a separate list so the two groups stay apart
     * in the response.
     */
    private List<CustomItemEntity> banners;
    
    private List<CustomItemEntity> customItems;
    
    private List<CourseEntity> freeCourses;
    
    //更多免费课
    private CustomItemEntity freeMoreCourse;
    //签到提示
    private String signInTip;

    public List<CustomItemEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<CustomItemEntity> banners) {
        this.banners = banners;
    }

    public List<CustomItemEntity> getCustomItems() {
        return customItems;
    }

    public void setCustomItems(List<CustomItemEntity> customItems) {
        this.customItems = customItems;
    }

    public List<CourseEntity> getFreeCourses() {
        return freeCourses;
    }

    public void setFreeCourses(List<CourseEntity> freeCourses) {
        this.freeCourses = freeCourses;
    }

    public CustomItemEntity getFreeMoreCourse() {
        return freeMoreCourse;
    }

    public void setFreeMoreCourse(CustomItemEntity freeMoreCourse) {
        this.freeMoreCourse = freeMoreCourse;
    }

    public String getSignInTip() {
        return signInTip;
    }

    public void setSignInTip(String signInTip) {
        this.signInTip = signInTip;
    }
}
