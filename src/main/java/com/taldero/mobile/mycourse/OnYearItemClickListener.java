package com.taldero.mobile.mycourse;

/**
 * 年份切换监听
 */
public interface OnYearItemClickListener {
	/**
	 * 切换-- 课程详情
	 */
	void onYearItemClick(Object userCourseListRes);
}
