/*
 * ORMLite-mapped row caching home-screen content in table t_defaulthome. List and object data are
 * stored as raw JSON text, so callers serialize before the setters and parse after the getters.
 * This class never checks that the text is valid JSON.
 */
package com.taldero.common.login.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 缓存DefaultHome
 */
@DatabaseTable(tableName = "t_defaulthome")
public class DBDefaultHome implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -3961179652952031432L;
    /**banners JSON数组*/
    @DatabaseField 
    private String jsonArrayStr_banners;
    /**customItems JSON数组*/
    @DatabaseField
    private String jsonArrayStr_customItems;
    /**freeCourses JSON数组*/
    @DatabaseField
    private String jsonArrayStr_freeCourses;
    /**freeMoreCourse JSON对象*/
    @DatabaseField
    private String jsonObjStr_freeMoreCourse;
    /**
     * Unlike the four JSON fields above, signInTip holds plain text.
     */
    @DatabaseField
    private String signInTip;
    /**
     * Getters and setters pass strings through unchanged; a null set here is persisted as a null
     * column, since ORMLite columns allow null by default.
     */
    public String getJsonArrayStr_banners() {
        return jsonArrayStr_banners;
    }
    public void setJsonArrayStr_banners(String jsonArrayStr_banners) {
        this.jsonArrayStr_banners = jsonArrayStr_banners;
    }
    public String getJsonArrayStr_customItems() {
        return jsonArrayStr_customItems;
    }
    public void setJsonArrayStr_customItems(String jsonArrayStr_customItems) {
        this.jsonArrayStr_customItems = jsonArrayStr_customItems;
    }
    public String getJsonArrayStr_freeCourses() {
        return jsonArrayStr_freeCourses;
    }
    public void setJsonArrayStr_freeCourses(String jsonArrayStr_freeCourses) {
        this.jsonArrayStr_freeCourses = jsonArrayStr_freeCourses;
    }
    public String getJsonObjStr_freeMoreCourse() {
        return jsonObjStr_freeMoreCourse;
    }
    public void setJsonObjStr_freeMoreCourse(String jsonObjStr_freeMoreCourse) {
        this.jsonObjStr_freeMoreCourse = jsonObjStr_freeMoreCourse;
    }
    public String getSignInTip() {
        return signInTip;
    }
    public void setSignInTip(String signInTip) {
        this.signInTip = signInTip;
    }
    
    /**
     * Prints the full JSON strings, so output length grows with the cached content.
     */
    @Override
    public String toString() {
        return "DBDefaultHome [jsonArrayStr_banners=" + jsonArrayStr_banners + ", jsonArrayStr_customItems=" + jsonArrayStr_customItems + ", jsonArrayStr_freeCourses=" + jsonArrayStr_freeCourses + ", jsonObjStr_freeMoreCourse=" + jsonObjStr_freeMoreCourse
                + ", signInTip=" + signInTip + "]";
    }
    
}
