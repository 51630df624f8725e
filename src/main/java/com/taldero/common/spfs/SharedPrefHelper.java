/*
 * Stores app flags, settings and small login values in one private SharedPreferences file, reached
 * through a lazily created singleton. Each setter writes one key and calls commit, which writes
 * synchronously and whose boolean result is ignored; each getter supplies a default for unset
 * keys. Lists and the user-center record are turned into strings through StringUtil before they
 * are stored.
 */
package com.taldero.common.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldero.common.application.MyApplication;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.util.StringUtil;

import java.util.List;

/**
 * Wraps the private "taldeRo" preference file. Key strings must stay unchanged, or values saved
 * by earlier installs can no longer be read.
 */
public class SharedPrefHelper
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPrefHelper sharedPrefHelper = null;
    /**
     * Name of the preference file; changing it starts from an empty store.
     */
    private final static String SP_FILE_NAME = "taldeRo";
    // 是否第一次运行登录
    private final static String ISFIRSTIN_TAG = "isFirstIn";
    // 是否已经登录
    private final static String IS_LOGIN = "isLogin";
    // 更换登录
    private final static String CHANGE_LOGIN_TAG = "changeLogin";
    // 是否购买课程
    private final static String ISBUY_COURSE = "isbug_course";
    // 离线是否需要刷新
    private final static String OFFLINE_NEED_REFRESH = "offline_need_refresh";
    // 当前的用户信息
    private final static String USER_CENTER_INFO = "user_center_info";
    // 存放课程年份
    private final static String COURSE_YEAR = "course_year";
    // 存放课程名称
    private final static String COURSE_NAME = "course_name";
    /**
     * Holds the comma-joined position list used by setRequestTeacherPosition.
     */
    private final static String TEACHER_POSITIONS = "requestTeacherPostions";
    // 选中的年份位置
    private final static String CURRENT_YEAR_POSITION = "current_year_position";
    // 登陆获取的参数
    private final static String LOGIN_PARAMS1 = "login_params1";
    // 登陆获取签到提示语
    private final static String SIGN_IN_TIP = "signInTip";
    // 设置是否接收通知
    private final static String SET_NOTIFY = "set_notify";
    // 设置是否允许非wifi下载
    private final static String SET_DOWNLOAD_UN_WIFI = "set_download_un_wifi";
    // 设置wifi自动下载
    private final static String SET_AUTO_DOWNLOAD_WIFI = "set_auto_download_wifi";
    // 是否从帮助界面进入
    private final static String GUILD_FROM_HELP = "guild_from_help";
    // 视频直接播放最后一集
    private final static String VIDEO_PLAY_LAST = "video_play_last";
    /**
     * Static but assigned in the constructor, so it stays null until getInstance has run once.
     */
    private static SharedPreferences sharedPreferences;
    
    /**
     * synchronized so that concurrent first calls cannot build two instances and open the
     * preference file twice.
     */
    public synchronized static SharedPrefHelper getInstance()
    {
        if (sharedPrefHelper == null)
        {
            sharedPrefHelper = new SharedPrefHelper();
        }
        return sharedPrefHelper;
    }
    
    private SharedPrefHelper()
    {
        // Needs MyApplication.myApplication to be set already; calling getInstance before that
        // throws a NullPointerException.
        sharedPreferences = MyApplication.myApplication.getSharedPreferences(SP_FILE_NAME,
            Context.MODE_PRIVATE);
    }
    
    /**
     * 首次进入首页
     */
    public void setFirstIn(boolean flag)
    {
        // commit blocks until the write finishes and runs on the caller's thread, so calls from
        // the UI thread pay the disk cost.
        sharedPreferences.edit().putBoolean(ISFIRSTIN_TAG, flag).commit();
    }
    
    public boolean isFirstIn()
    {
        // Defaults to true, so a fresh install reads as a first run until setFirstIn(false) is
        // stored.
        return sharedPreferences.getBoolean(ISFIRSTIN_TAG, true);
    }
    
    /**
     * 判断是否已经登陆
     */
    public void setIsLogin(boolean flag)
    {
        sharedPreferences.edit().putBoolean(IS_LOGIN, flag).commit();
    }
    
    public boolean isLogin()
    {
        // Unset means not logged in.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }
    
    /**
     * 更换登陆
     */
    public void setChangeLogin(boolean flag)
    {
        sharedPreferences.edit().putBoolean(CHANGE_LOGIN_TAG, flag).commit();
    }
    
    public boolean isChangeLogin()
    {
        return sharedPreferences.getBoolean(CHANGE_LOGIN_TAG, false);
    }
    
    /**
     * 是否购买课程
     */
    public void setBuyCourse(boolean flag)
    {
        sharedPreferences.edit().putBoolean(ISBUY_COURSE, flag).commit();
    }
    
    public boolean isBuyCourse()
    {
        return sharedPreferences.getBoolean(ISBUY_COURSE, false);
    }
    
    /**
     * 离线是否需要刷新
     */
    public void setOfflineNeedRefresh(boolean flag)
    {
        sharedPreferences.edit().putBoolean(OFFLINE_NEED_REFRESH, flag).commit();
    }
    
    public boolean isOfflineNeedRefresh()
    {
        return sharedPreferences.getBoolean(OFFLINE_NEED_REFRESH, false);
    }
    
    /**
     * 存放Title的高度
     */
    public void setTitleHeight(int height)
    {
        // This key and several below are literals rather than constants; renaming one orphans the
        // stored value.
        sharedPreferences.edit().putInt("title_height", height).commit();
    }
    
    public int getTitleHeight()
    {
        // Returns 0 until a height has been stored.
        return sharedPreferences.getInt("title_height", 0);
    }
    
    /*
     * 存放选中的城市名称
     */
    public void setCityName(String city_name)
    {
        sharedPreferences.edit().putString("city_name", city_name).commit();
    }
    
    public String getCityName()
    {
        // Returns an empty string, not null, when no city was chosen.
        return sharedPreferences.getString("city_name", "");
    }
    
    /*
     * 保存选中的课程年份
     */
    public void setCurrentYearPosition(int currentPosition)
    {
        sharedPreferences.edit().putInt(CURRENT_YEAR_POSITION, currentPosition).commit();
    }
    
    public int getCurrentYearPosition()
    {
        // Defaults to 0 when nothing is stored.
        return sharedPreferences.getInt(CURRENT_YEAR_POSITION, 0);
    }
    
    /*
     * 保存登陆相关的参数
     */
    public void setLoginParams1(String param1)
    {
        sharedPreferences.edit().putString(LOGIN_PARAMS1, param1).commit();
    }
    
    public String getLoginParams1()
    {
        return sharedPreferences.getString(LOGIN_PARAMS1, "");
    }
    
    /*
     * 存放登陆返回的签到提示语
     */
    public void setSignInTip(String singInTip)
    {
        sharedPreferences.edit().putString(SIGN_IN_TIP, singInTip).commit();
    }
    
    public String getSignInTip()
    {
        return sharedPreferences.getString(SIGN_IN_TIP, "");
    }
    
    /*
     * 存放会计课程的年份，默认为2014
     */
    public void setCourseYear(int courseYear)
    {
        sharedPreferences.edit().putInt(COURSE_YEAR, courseYear).commit();
    }
    
    public int getCourseYear()
    {
        return sharedPreferences.getInt(COURSE_YEAR, 2014);
    }
    
    /*
     * 存放会计课程的名称，默认为空字符串
     */
    public void setCourseName(String courseName)
    {
        sharedPreferences.edit().putString(COURSE_NAME, courseName).commit();
    }
    
    public String getCourseName()
    {
        return sharedPreferences.getString(COURSE_NAME, "");
    }
    
    /*
     * 存放已请求老师列表的位置，以逗号分隔
     */
    public void setRequestTeacherPosition(int position)
    {
        // Read-modify-write: the stored list is loaded, the position is appended only if absent,
        // and the whole list is written back. With [1, 3] stored, passing 3 rewrites [1, 3]
        // unchanged, while passing 5 stores [1, 3, 5].
        List<Integer> requestTeacherPosition = getRequestTeacherPosition();
        if (!requestTeacherPosition.contains(position))
        {
            requestTeacherPosition.add(position);
        }
        String list2SpfsString = StringUtil.list2SpfsString(requestTeacherPosition);
        sharedPreferences.edit().putString(TEACHER_POSITIONS, list2SpfsString).commit();
    }
    
    public List<Integer> getRequestTeacherPosition()
    {
        // Splits the stored text on commas; an unset key passes the empty string to StringUtil.
        return StringUtil.string2List(sharedPreferences.getString(TEACHER_POSITIONS, ""), ",");
    }
    
    public void setRequestTeacherNull()
    {
        // Writing the empty string matches the getter's default, so afterwards the list reads as
        // if it was never set.
        sharedPreferences.edit().putString(TEACHER_POSITIONS, "").commit();
    }
    
    /**
     * 存放登陆类型
     * 
     * @param type
     */
    public void setLoginType(int type)
    {
        // A plain int code with no constants here; 0 is returned when unset.
        sharedPreferences.edit().putInt("login_type", type).commit();
    }
    
    public int getLoginType()
    {
        return sharedPreferences.getInt("login_type", 0);
    }
    
    /**
     * 存放umid
     */
    public void setUniqueMid(String unique_mid)
    {
        sharedPreferences.edit().putString("unique_mid", unique_mid).commit();
    }
    
    public String getUniqueMid()
    {
        return sharedPreferences.getString("unique_mid", "");
    }
    
    /***
     * 设置城市的过期时间
     */
    public void setCityExpiresTime(String time)
    {
        sharedPreferences.edit().putString("expires_city_time", time).commit();
    }
    
    public String getCityExpiresTime()
    {
        // Unlike the other string getters, this falls back to a fixed non-empty string instead of
        // an empty one.
        return sharedPreferences.getString("expires_city_time", "2000-01-01");
    }
    
    /*
     * 设置是否接收通知
     */
    public void setReceiveNotify(boolean flag)
    {
        sharedPreferences.edit().putBoolean(SET_NOTIFY, flag).commit();
    }
    
    public boolean isReceiveNotify()
    {
        // Notifications default to on when never set.
        return sharedPreferences.getBoolean(SET_NOTIFY, true);
    }
    
    /*
     * 设置是否允许非wifi下载
     */
    public void setAllowDownloadNoWifi(boolean flag)
    {
        sharedPreferences.edit().putBoolean(SET_DOWNLOAD_UN_WIFI, flag).commit();
    }
    
    public boolean isAllowDownloadNoWifi()
    {
        // Defaults to false, the opposite of the Wi-Fi auto-download default below.
        return sharedPreferences.getBoolean(SET_DOWNLOAD_UN_WIFI, false);
    }
    
    /*
     * 设置Wifi自动下载
     */
    public void setAutoDownloadWifi(boolean flag)
    {
        sharedPreferences.edit().putBoolean(SET_AUTO_DOWNLOAD_WIFI, flag).commit();
    }
    
    public boolean isAutoDownloadWifi()
    {
        // Defaults to true when never set.
        return sharedPreferences.getBoolean(SET_AUTO_DOWNLOAD_WIFI, true);
    }
    
    /**
     * UserCenterInfo相关
     */
    public void setUserCenterInfo(UserCenterEntity info)
    {
        // The entity is stored as JSON text produced by StringUtil, and that text must round-trip
        // through jsonString2UserCenterInfo in the getter.
        String json = StringUtil.userCenterInfo2JsonString(info);
        sharedPreferences.edit().putString(USER_CENTER_INFO, json).commit();
    }
    
    public UserCenterEntity getUserCenterInfo()
    {
        String userCenterInfo = sharedPreferences.getString(USER_CENTER_INFO, "");
        // An unset key hands the empty string to the converter; what that yields depends on
        // StringUtil.
        return StringUtil.jsonString2UserCenterInfo(userCenterInfo);
    }
    
    /*
     * 登陆跳转的来源
     */
    public void setLoginFrom(int type)
    {
        sharedPreferences.edit().putInt("login_from", type).commit();
    }
    
    public int getLoginFrom()
    {
        // The source is stored as an int, with 0 when unset.
        return sharedPreferences.getInt("login_from", 0);
    }
    
    /**
     * 是否从帮助界面进入
     */
    public void setGuildFromHelp(boolean flag)
    {
        sharedPreferences.edit().putBoolean(GUILD_FROM_HELP, flag).commit();
    }
    
    public boolean isGuildFromHelp()
    {
        return sharedPreferences.getBoolean(GUILD_FROM_HELP, false);
    }
    
    /**
     * 是否直接播放最后一集
     */
    public void setVideoPlayLast(boolean flag)
    {
        sharedPreferences.edit().putBoolean(VIDEO_PLAY_LAST, flag).commit();
    }
    
    public boolean isVideoPlayLast()
    {
        return sharedPreferences.getBoolean(VIDEO_PLAY_LAST, false);
    }
    
    /**
     * 存放移动用的token
     */
    public void setMobileToken(String token)
    {
        sharedPreferences.edit().putString("mobile_access_token", token).commit();
    }
    
    public String getMobileToken()
    {
        // Returns an empty string when no token has been stored.
        return sharedPreferences.getString("mobile_access_token", "");
    }
}
