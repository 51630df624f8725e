/*
 * Shared string keys, action names, path prefixes and integer codes used across the app. The login
 * request codes are 110 to 115 and 1111, all distinct, so results can be told apart.
 * MP4_DEFAULT_SIZE evaluates to 200 * 1024 * 1024 = 209,715,200, which fits in an int.
 * EXPIRES_TIME_CITY is 60 * 60 * 24 = 86,400.
 */
package com.taldero.common.constant;

/**
 * app中的常量
 */
public class Constants {

	public final static String ACTION_FINISH_DOWNLOAD = "com.taldero.action.dlchange";
	public final static String DL_INIT_DOWNLOAD = "mainInit";
	public final static String DL_TODO_ALL_FILE_DOWNLOAD = "allStart";
	public final static String DL_TODO_ADD_FILE_DOWNLOAD = "addFileDownload";
	
	public final static String TODO = "todo";
	/**
	 * Both end in '/', so a file name can be appended directly without adding a separator.
	 */
	public final static String LECTURE = "lecture/";
	public final static String VIDEOPATH = "video/";
	
	// 200M默认大小
	public final static int MP4_DEFAULT_SIZE = 200*1024*1024;
	
	// 播放地址参数定义
	public static final String PLAY_COURSEWAREID = "coursewareId";
	/**
	 * Key names for playback parameters, alongside PLAY_COURSEWAREID above.
	 */
	public static final String PLAY_LECTUREPATH = "lecturepath";
	public static final String PLAY_LOCALPATH = "localpath";
	
	// 登录相关
	/** 默认登陆方式 */
	public static final int LOGIN_DEFAULT = 0;
	/** 从授课老师列表到登陆页 */
	public static final int LOGIN_FROM_TEACHER_LIST = 1;
	/** 从授课老师详情到登陆页*/
	public static final int LOGIN_FROM_TEACHER_DETAIL = 2;
	/** 免费课程跳转登录页*/
	public static final int LOGIN_FROM_FREE = 3;
	
	/** requestCode:默认登陆页 */
	public static final int REQUESTCODE_LOGIN_DEFAULT = 110;
	/** requestCode:授课老师列表Activity登录跳转 */
	public static final int REQUESTCODE_LOGIN_FROM_TEACHER_LIST = 111;
	/** requestCode:授课老师详情登录跳转 */
	public static final int REQUESTCODE_LOGIN_FROM_TEACHER_DETAIL = 112;
	/** requestCode:免费课程跳转登录 */
	public static final int REQUESTCODE_LOGIN_FROM_FREE = 113;
	/**城市列表跳转*/
	public static final int REQUESTCODE_LOGIN_CITY = 114;
	/**搜索页面跳入城市页面*/
	public static final int REQUESTCODE_SEARCH_CITY = 115;
	/**
	 * FragmentActivity RequestCode
	 */
	public static final int REQUESTCODE_LOGIN_FROM_TEACHER_LIST_FRAGMENT = 1111;
	
	/**
	 * Key whose value is one of the LOGIN_ codes 0 to 3 above.
	 */
	public static final String LOGIN_FROM = "login_from";
	
	//登录参数定义
	public static final String IS_FREE_COURSE = "is_free_course";
	
	public static final String MOBILE_ACCESS_TOKEN = "mobile_access_token";
	
	//课程播放类型
	public static final String ENTER_PLAY_TYPE = "enter_play_type";
	/**
	 * Values for ENTER_PLAY_TYPE: 1 when playback starts from my courses, 2 when it starts from
	 * offline content.
	 */
	public static final int ENTER_PLAY_FROM_MYCOURSE = 1;
	public static final int ENTER_PLAY_FROM_OFFLINE = 2;
	
	//TickCache expires time
	public static final int EXPIRES_TIME_CITY = 60*60*24;
	
	/************************ Course **********************************/
	public static final String COURSEID = "courseId";
	/**
	 * Key names for course fields, in the same Course group as COURSEID.
	 */
	public static final String COURSENAME = "courseName";
	public static final String TEACHERNAME = "teacherName";
	public static final String COURSEYEAR = "courseYear";
	public static final String COURSEINTRODUCTION = "courseIntroduction";
	
}
