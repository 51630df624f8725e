/*
 * Serializable holder tying a CourseWareEntity to the user id and year it belongs to, with plain
 * accessors and no logic.
 */
package com.taldero.common.cw;

import java.io.Serializable;

/**
 * A courseware in the offline lists, with the user and year it was downloaded for.
 */
public class DownloadCourseWare implements Serializable {
	private static final long serialVersionUID = 4731232045672418883L;
	/**
	 * Stored by reference, so later changes to the entity are visible here.
	 */
	private CourseWareEntity courseWareEntity;
	private String userId;
	/**
	 * Year is a string here, unlike CourseEntity's int year.
	 */
	private String year;

	public CourseWareEntity getCourseWareEntity() {
		return courseWareEntity;
	}

	public void setCourseWareEntity(CourseWareEntity courseWareEntity) {
		this.courseWareEntity = courseWareEntity;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
