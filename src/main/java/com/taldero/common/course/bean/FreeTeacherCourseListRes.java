/*
 * Serializable response carrying only a teacher's course list. getTeacherCourses returns null
 * until the list is set.
 */
package com.taldero.common.course.bean;

import java.io.Serializable;
import java.util.List;

public class FreeTeacherCourseListRes implements Serializable {
	private static final long serialVersionUID = -837411019003683318L;
	
	private List<CourseEntity> teacherCourses;

	public List<CourseEntity> getTeacherCourses() {
		return teacherCourses;
	}

	public void setTeacherCourses(List<CourseEntity> teacherCourses) {
		this.teacherCourses = teacherCourses;
	}

}
