/*
 * Reuses SelectCityAdapter's rows and letter sections for search results; setCities only passes
 * the list on.
 */
package com.taldero.mobile.login.adapter;

import android.app.Activity;

import com.taldero.common.login.bean.AreaEntity;

import java.util.List;

/**
 * 搜索城市结果的Adapter，行与城市列表相同；列表为null时没有行
 */
public class SearchAdapter extends SelectCityAdapter {

	public SearchAdapter(Activity activity) {
		super(activity);
	}

	public void setCities(List<AreaEntity> cities) {
		setCityList(cities);
	}
}
