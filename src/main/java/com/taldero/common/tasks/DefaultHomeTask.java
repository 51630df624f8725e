/*
 * Loads the home-screen content shown before login: banners, custom items, free courses, a single
 * "more" entry and a sign-in tip. Offline, it returns the copy last saved through
 * idbDefaultHomeDao, or NoNetException if no copy exists. Online, it posts size to the default
 * home endpoint and turns errcode replies into ServerErrCodeException. Good replies go to
 * operateDao, which rewrites the stored copy before the result is returned. The caller sets size
 * before executing the task.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.DBDefaultHome;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.entitys.CustomItemEntity;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.taldero.mcp.api.jj.response.DefaultHomeRes;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class DefaultHomeTask extends BaseHandlerAsyncTask<Void, Void, DefaultHomeRes> {
	@Inject
	private Context context;
	
	@Inject
	private IDBDefaultHomeDao idbDefaultHomeDao ;
	
	/**
	 * Sent unchanged as the "size" form parameter. It is not used on the offline path.
	 */
	private String size ;
	
	/* (non-Javadoc)
	 * @see com.taldero.core.task.BaseHandlerAsyncTask#taskName()
	 */
	@Override
	protected String taskName() {
		return "获取未登录首页";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected DefaultHomeRes doInBackground(Void... params) {
		try {
			// Offline, a stored copy is returned even though nothing here checks its age. Only
			// when no copy exists does the offline path report NoNetException.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				DefaultHomeRes res = idbDefaultHomeDao.query() ;
				if(res != null ) {
					return res ;
				}
				exception = new NoNetException() ;
				return null ;
			}
			List<BasicNameValuePair> authParams = new ArrayList<BasicNameValuePair>();
			authParams.add(new BasicNameValuePair("size", size));
			HttpResult res = HttpUtils.post("http://mapi.app.example/jj/api/defaultHome", authParams);
			if(res != null){
				//服务器端异常
				if(res.getRes().contains("errcode")){
					ErrorEnitty error = JSON.parseObject(res.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
					return null;
				}else{
					//服务器端返回正确数据
					DefaultHomeRes defaultHomeRes = JSON.parseObject(res.getRes(), DefaultHomeRes.class);
					// The cache is rewritten on the background thread before the return, so the
					// stored copy already matches the result when the caller receives it.
					operateDao(defaultHomeRes);
					return defaultHomeRes;
				}
			}
		} catch (Exception e) {
			exception = e;
		}
		return null;
	}
	
	/**
	 * Replaces the single stored home record with the new response, so the offline path can return
	 * it later. Each list, and the single more-course object, is saved as a JSON string in its own
	 * column. The sign-in tip is written both to shared preferences and to the record.
	 */
	private void  operateDao(DefaultHomeRes defaultHomeRes){
		// If the parse yields null, the old stored record and the shared-preference tip stay
		// unchanged.
		if(defaultHomeRes!=null){
			SharedPrefHelper.getInstance().setSignInTip(defaultHomeRes.getSignInTip());
			// Delete runs before insert, so only one record is kept. If an exception is thrown
			// between the two steps, the stored copy is left empty, and doInBackground's catch
			// records the exception.
			idbDefaultHomeDao.delete();
			DBDefaultHome defaultHome = new DBDefaultHome();
			List<CustomItemEntity> banners = defaultHomeRes.getBanners();
			String jsonString_banners = JSON.toJSONString(banners);
			LogUtils.d("banners:" + jsonString_banners);
			defaultHome.setJsonArrayStr_banners(jsonString_banners);
			
			List<CustomItemEntity> customItems = defaultHomeRes.getCustomItems();
			String jsonString_customItems = JSON.toJSONString(customItems);
			LogUtils.d("customItems:" + customItems);
			defaultHome.setJsonArrayStr_customItems(jsonString_customItems);
			
			List<CourseEntity> freeCourses = defaultHomeRes.getFreeCourses();
			String jsonString_freeCourses = JSON.toJSONString(freeCourses);
			LogUtils.d("jsonString_freeCourses:" + jsonString_freeCourses);
			defaultHome.setJsonArrayStr_freeCourses(jsonString_freeCourses);
			
			CustomItemEntity freeMoreCourse = defaultHomeRes.getFreeMoreCourse();
			String jsonString_freeMoreCourse = JSON.toJSONString(freeMoreCourse);
			LogUtils.d("jsonString_freeMoreCourse:" + jsonString_freeMoreCourse);
			// The more-course entry is a single object, so it goes into the JsonObjStr column
			// rather than one of the JsonArrayStr columns.
			defaultHome.setJsonObjStr_freeMoreCourse(jsonString_freeMoreCourse);
			
			defaultHome.setSignInTip(defaultHomeRes.getSignInTip());
			
			idbDefaultHomeDao.insert(defaultHome);
		}
	}

	public void setSize(String size) {
		this.size = size;
	}
}
