/*
 * Reuses CourseLoadingAdapter's row layout and binding and changes only the count line and the
 * selection map, so the loaded and loading lists keep separate ticks.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.content.Context;

import com.taldero.common.course.bean.DownloadCourse;

import java.util.HashMap;

/**
 * 已缓存课程的Adapter: the rows of the downloading list, with the downloaded count and a selection
 * of its own.
 */
public class CourseLoadedAdapter extends CourseLoadingAdapter {
	private static HashMap<Integer, Boolean> isSelected;

	public CourseLoadedAdapter(Context context) {
		super(context);
	}

	/**
	 * Static, so this hides rather than overrides the parent's getIsSelected. Callers must name
	 * this class to reach the loaded list's map.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	protected void setSelection(HashMap<Integer, Boolean> selection) {
		isSelected = selection;
	}

	@Override
	protected HashMap<Integer, Boolean> selection() {
		return isSelected;
	}

	@Override
	protected String countText(DownloadCourse downloadCourse) {
		return "已离线：" + downloadCourse.getDownloadedCount() + "节";
	}
}
