/*
 * Sets up shared services when the application process starts. It stores itself in a static field,
 * sets logging and the debug flag from the manifest's debuggable flag, records the current network
 * state, and initializes the request pool and the image cache. Last, it requests a new MID if the
 * stored one is not valid. Other code reaches this instance through the static myApplication
 * field.
 */
package com.taldero.common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.taldero.common.api.RequestManager;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.config.BaseConfigure;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;

public class MyApplication extends Application{

	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes, passed as the cache size argument to
	 * ImageCacheManager.init.
	 */
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;  
	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT =  
	        Bitmap.CompressFormat.PNG;  
	private static int DISK_IMAGECACHE_QUALITY = 100;// PNG is lossless   
	
	public static MyApplication myApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned as the first step of onCreate, so the static field stays null until Android has
		// created the application.
		myApplication = this;
		initLogModel();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtil.setNetState(cm, getApplicationContext());
        initRequestManager();
		initImageCache();
		// A new MID is requested only when the stored one fails MidService's validity check. On
		// success the value is saved through SharedPrefHelper. On failure it is only logged, so
		// the check runs again on the next process start.
		if (!MidService.isMidValid(SharedPrefHelper.getInstance().getUniqueMid())) {
			MidService.requestMid(getApplicationContext(), new MidCallback() {
				
				@Override
				public void onSuccess(Object data) {
					LogUtils.d("MID", "get mid from midService:" + data);
					SharedPrefHelper.getInstance().setUniqueMid(data.toString());
				}
				
				@Override
				public void onFail(int errCode, String msg) {
					LogUtils.e("MID", "get mid failed, error code:" + errCode + " ,msg:" + msg);
				}
			});
		}
	}

    /**
     * 初始化 Log 模块
     */
    private void initLogModel(){
    	LogUtils.setDebugable(getApplicationContext());
    	BaseConfigure.setDebug(isApkDebugable(getApplicationContext()));
    }

	/**
     * 当前app是否是debug版本
     * 
     * @param context 
     * @return true : debug版本 ; false : release版本  
     */
    protected boolean isApkDebugable(Context context) {
        // Any exception while reading the flags is logged and the app is treated as a release
        // build, returning false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        	LogUtils.exception(e);
        }
        return false;
    }
    /**
     * 初始化请求池
     */
    private void initRequestManager(){
        RequestManager.init(this);
    }
    
    private void initImageCache(){
    	ImageCacheManager.getInstance().init(this,  
                this.getPackageCodePath(), DISK_IMAGECACHE_SIZE,  
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY); 
    }
}
