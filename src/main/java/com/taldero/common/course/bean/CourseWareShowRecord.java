/*
 * Serializable holder pairing a courseware with how much of it was listened to, with plain
 * accessors and no logic.
 */
package com.taldero.common.course.bean;

import java.io.Serializable;

/**
 * A courseware row of the study record list; times in seconds.
 */
public class CourseWareShowRecord implements Serializable {
	private static final long serialVersionUID = -6052735409131186931L;
	/**
	 * courseId has a setter but no getter, so it can be filled in but not read back through this
	 * class.
	 */
	private String courseId;
	private String coursewareId;
	private String coursewareName;
	/**
	 * Both times share one unit, so progress is listenLength / totalTime; for example, 90 of 360
	 * gives 0.25. A totalTime of 0 must be guarded before dividing.
	 */
	private long listenLength;
	private long totalTime;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCoursewareId() {
		return coursewareId;
	}

	public void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
	}

	public String getCoursewareName() {
		return coursewareName;
	}

	public void setCoursewareName(String coursewareName) {
		this.coursewareName = coursewareName;
	}

	public long getListenLength() {
		return listenLength;
	}

	public void setListenLength(long listenLength) {
		this.listenLength = listenLength;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
}
