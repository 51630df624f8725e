/*
 * Wraps one CourseEntity with three courseware counts for the offline list; a plain Serializable
 * holder whose counts are set by callers and never checked against each other.
 */
package com.taldero.common.course.bean;

import java.io.Serializable;

/**
 * A course in the offline list with its courseware counts.
 */
public class DownloadCourse implements Serializable {
	private static final long serialVersionUID = 8329076722604234457L;
	/**
	 * The setter stores a reference, not a copy, so later changes to the entity show through here.
	 */
	private CourseEntity courseEntity;
	/**
	 * Nothing enforces downloadingCount + downloadedCount <= totalCourseWareCount; with 10 total,
	 * 2 downloading and 5 downloaded, 3 would be in neither count.
	 */
	private int totalCourseWareCount;
	private int downloadingCount;
	private int downloadedCount;

	public CourseEntity getCourseEntity() {
		return courseEntity;
	}

	public void setCourseEntity(CourseEntity courseEntity) {
		this.courseEntity = courseEntity;
	}

	public int getTotalCourseWareCount() {
		return totalCourseWareCount;
	}

	public void setTotalCourseWareCount(int totalCourseWareCount) {
		this.totalCourseWareCount = totalCourseWareCount;
	}

	public int getDownloadingCount() {
		return downloadingCount;
	}

	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public void setDownloadedCount(int downloadedCount) {
		this.downloadedCount = downloadedCount;
	}
}
