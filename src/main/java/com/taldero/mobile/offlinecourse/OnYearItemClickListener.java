package com.taldero.mobile.offlinecourse;

/**
 * The second argument tells a resource type switch from a year change.
 */
public interface OnYearItemClickListener {
	/*
	 *@param yearInfo 课程信息 
	 *@param resourceTypeChange 是否因为课程类型发生改变 （全部 点视频 点音频）
	 *描述： 年份改变时的接口回调
	 */
	public void onYearItemClick(Object yearInfo,boolean resourceTypeChange);
}
