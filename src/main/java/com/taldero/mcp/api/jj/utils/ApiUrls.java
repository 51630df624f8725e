/*
 * Gathers the server base address and the endpoint paths as string constants in one class.
 * SERVER_ADDR holds a scheme and host with no trailing slash. Every path starts with a slash and
 * carries no host, so appending a path to SERVER_ADDR gives a full URL with one separating slash.
 * The class holds no state and no methods.
 */
package com.taldero.mcp.api.jj.utils;

/**
 * Each constant is a static final String set from a literal, so Java inlines its value into every
 * class that uses it; after changing a value, recompile those classes too, or they keep the old
 * value.
 */
public class ApiUrls {
    /**
     * 服务器地址
     */
    public static final String SERVER_ADDR = "http://mapi.app.example";
    
    /**
     * 首页
     */
    public static final String HOME = "/jj/api/home";
    
    /**
     * 默认首页
     */
    public static final String DONGAO_HOME = "/jj/api/defaultHome";
    
    /**
     * 免费课列表
     */
    public static final String FREE_COUSER_LIST = "/jj/api/freeCourseList";
    
    /**
     * 课程包列表
     */
    public static final String COUSER_WARE_LIST = "/jj/api/couserWareList";
    
    /**
     * 免费课-课程分类列表
     */
    public static final String FREE_COURSE_CATEGORY = "/jj/api/freeCourseCategory";
    
    /**
     * 免费课-课程详情
     */
    public static final String FREE_COURSE_DETAIL = "/jj/api/freeCourseDetail";
    
    /**
     * 免费课-课程详情-加载更多关联课程
     */
    public static final String FREE_COURSE_DETAIL_MORE_COUSER = "/jj/api/freeCourseDetailLoadCousers";
    
    /**
     * 免费课-课程详情-加载更多老师课程
     */
    public static final String FREE_COURSE_DETAIL_MORE_TEACHER = "/jj/api/freeCourseDetailLoadTeacher";
    
    /**
     * 免费课-老师课程列表
     */
    public static final String TEACHER_CATEGORY_LIST = "/jj/api/teacherCategoryList";
    
    /**
     * 免费课-老师详情
     */
    public static final String TEACHER_DETAIL = "/jj/api/tercherDetail";
    
    /**
     * 免费课-老师分类列表
     */
    public static final String TEACHER_CATEGORY = "/jj/api/teacherCategorys";
    
    /**
     * 城市列表
     */
    public static final String CITY_LIST = "/jj/api/cityList";
    
    /**
     * 登录前
     */
    public static final String USER_LOGIN_PRE = "/jj/api/loginPre";
    
    /**
     * 登录
     */
    public static final String USER_LOGIN = "/jj/api/login";
    
    /**
     * 个人中心
     */
    public static final String USER_CENTER = "/jj/api/userCenter";
    
    /**
     * 用户反馈
     */
    public static final String USER_FEEDBACK = "/jj/api/userFeedback";
    
    /**
     * 站内信-列表
     */
    public static final String USER_MESSAGE_LIST = "/jj/api/userMessageList";
    
    /**
     * 站内信被读
     */
    public static final String USER_MESSAGE_READED = "/jj/api/userMessageReaded";
    
    /**
     * 站内信删除
     */
    public static final String USER_MESSAGE_DEL = "/jj/api/userMessageDel";
    
    /**
     * 我的课程列表
     */
    public static final String USER_COURSE_LIST = "/jj/api/userCourseList";
    
    /**
     * 我的课程时间轴 详情
     */
    public static final String USER_COURSE_DETAIL = "/jj/api/userCourseDetail";
    
    /**
     * 同步新增课程
     */
    public static final String SYNC_COURSE_LIST = "/jj/api/syncCourseList";
    
    /**
     * 我听过的课程及时间列表
     */
    public static final String LISTEN_SYNC="/jj/api/listen_sync";

}
