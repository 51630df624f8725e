/*
 * Serializable holder of a course's id, name and year for display, with plain getters and setters
 * and no logic; year is a string here, unlike CourseEntity's int year.
 */
package com.taldero.common.course.bean;

import java.io.Serializable;

/**
 * A course row of the study record list.
 */
public class CourseShowRecord implements Serializable {
	private static final long serialVersionUID = -476457373263117507L;
	private String courseId;
	private String courseName;
	private String year;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
