/*
 * Returns the city list either from the local city table or from the server. The table is used
 * when the network is unavailable or when DateUtil reports the stored city expiry time as expired
 * against the current time; an empty table then gives NoNetException. Otherwise the task posts to
 * the city list endpoint with no parameters. A reply containing "errcode" becomes a
 * ServerErrCodeException. Any other reply is parsed as CitysRes, and a non-empty list replaces the
 * table.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.bean.CitysRes;
import com.taldero.common.login.dao.ICityDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityListTask extends BaseHandlerAsyncTask<Void, Void, CitysRes> {
	@Inject
	private Context context;
	@Inject
	private ICityDao iCityDao;
	
	/* (non-Javadoc)
	 * @see com.taldero.core.task.BaseHandlerAsyncTask#taskName()
	 */
	@Override
	protected String taskName() {
		return "获取城市";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected CitysRes doInBackground(Void... params) {
		try {
			// 获得城市列表
			String cityExpiresTime = SharedPrefHelper.getInstance().getCityExpiresTime() ;
			String now = DateUtil.getCurrentTime() ;
			boolean expires = DateUtil.isCityTimeExpires(cityExpiresTime,now) ;
			if (!NetworkUtil.isNetworkAvailable(context) || expires) {
				List<AreaEntity> cityList = iCityDao.queryForAll() ;
				if (cityList == null || cityList.size() == 0 ) {
					exception = new NoNetException() ;
					return null ; 
				}
				CitysRes cityRes = new CitysRes() ;
				cityRes.setCitys(cityList);
				return cityRes ;
			}
			// http
			List<BasicNameValuePair> authParams = new ArrayList<BasicNameValuePair>();
			HttpResult cityResult = HttpUtils.post("http://mapi.app.example/jj/api/cityList", authParams);
			if(cityResult != null){
				//服务器端异常
				if(cityResult.getRes().contains("errcode")){
					ErrorEnitty error = JSON.parseObject(cityResult.getRes(), ErrorEnitty.class);
					exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
					return null;
				}else{
					//服务器端返回正确数据
					CitysRes cityRes = JSON.parseObject(cityResult.getRes(), CitysRes.class);
					if(cityRes != null && cityRes.getCitys() != null && cityRes.getCitys().size() > 0){
						// The table is cleared before the insert, so it holds exactly the latest
						// list. A missing or empty list leaves the old rows in place, but the
						// parsed response is still returned.
						iCityDao.deleteAll() ;
						iCityDao.insertAll(cityRes.getCitys());
					}
					return cityRes;
				}
			}
		} catch (Exception e) {
			exception = e;
		}
		// Reached when HttpUtils returns null, which gives null with no exception set, or after a
		// caught exception.
		return null;
	}
}
