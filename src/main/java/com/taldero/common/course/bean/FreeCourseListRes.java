/*
 * Serializable reply wrapper for a list of courses; the list is null until set, so check it before
 * iterating.
 */
package com.taldero.common.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of freeCourseDetailLoadCousers.
 */
public class FreeCourseListRes implements Serializable {
	private static final long serialVersionUID = -8310760491185775570L;
	private List<CourseEntity> courses;

	public List<CourseEntity> getCourses() {
		return courses;
	}

	public void setCourses(List<CourseEntity> courses) {
		this.courses = courses;
	}
}
