/*
 * Application subclass that, at process start, sets up the base client configuration, builds and
 * configures a location client, refreshes the analytics online config and registers a receiver for
 * connectivity changes. It also keeps state in memory for the whole process: a course-ware list
 * with a selected position, and the current user info entity. getLocationClient recreates the
 * location client if the public field has been set to null.
 */
package com.taldero.mobile;

import android.content.Context;
import android.content.IntentFilter;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldero.common.application.MyApplication;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.core.config.BaseConfigure;
import com.taldero.core.receiver.ConnectionChangeReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EApplication;

@EApplication
public class App extends MyApplication {
    /***
     * 定位客户端
     */
    public LocationClient locationClient = null;
    //课件表数据
    private ArrayList<CourseWareEntity> courseWares;
    
    /**
     * -1 means no position has been chosen; setPosition accepts any int and does not check it
     * against the size of courseWares.
     */
    private int position = -1;

    private ConnectionChangeReceiver receiver;

    private UserInfoEntity userInfoEntity;

    @Override
    public void onCreate() {
	super.onCreate();

	BaseConfigure.initClient(getApplicationContext());

	initLocationClient(this);

	MobclickAgent.updateOnlineConfig(this);
	IntentFilter intentfilter = new IntentFilter();
	intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	// The null check reuses an existing receiver instance, so a second registration never creates
	// a second receiver object.
	if (receiver == null) {
	    // 初始化网络变化监听器
	    receiver = new ConnectionChangeReceiver();
	}
	registerReceiver(receiver, intentfilter);
    }

    private void initLocationClient(Context context) {
	// 定位初始化
	locationClient = new LocationClient(context);

	LocationClientOption option = new LocationClientOption();
	// Each option takes effect only when the object is passed to setLocOption at the end; the
	// client is configured here but not started.
	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	// 设置定位模式
	option.setCoorType("bd09ll");
	// 返回的定位结果是百度经纬度
	option.setScanSpan(5000);
	// 设置发起定位请求的间隔时间为5000ms
	option.setIsNeedAddress(true);
	// 返回的定位结果包含地址信息
	option.setNeedDeviceDirect(true);
	// 返回的定位结果包含手机机头的方向

	locationClient.setLocOption(option);
    }

    /**
     * 
     * 保证返回的一定不为空
     */
    public LocationClient getLocationClient() {
	if (locationClient == null) {
	    // Rebuilds the client with myApplication as the context instead of this, but applies the
	    // same options as onCreate.
	    initLocationClient(myApplication);
	}
	return locationClient;
    }

	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes is seen by every
	 * other reader of App.
	 */
	public ArrayList<CourseWareEntity> getCourseWares() {
		return courseWares;
	}

	public void setCourseWares(List<CourseWareEntity> courseWares) {
		// The list passed in must be an ArrayList or null, because the cast throws
		// ClassCastException for any other List type.
		this.courseWares = (ArrayList<CourseWareEntity>) courseWares;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
    
    /**
     * Kept only in memory: it is null until setUserInfoEntity is called and is lost when the
     * process ends.
     */
    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }
    
    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }


}
