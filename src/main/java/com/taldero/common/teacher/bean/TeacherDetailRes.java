/*
 * Serializable response holding one list of CourseEntity objects for a teacher; the setter stores
 * the given list as is.
 */
package com.taldero.common.teacher.bean;

import com.taldero.common.course.bean.CourseEntity;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailRes implements Serializable {

	/**
	 * Fixed serialization version, kept so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1134252059239010389L;

	private List<CourseEntity> teacherCourses;

	public List<CourseEntity> getTeacherCourses() {
		return teacherCourses;
	}

	public void setTeacherCourses(List<CourseEntity> teacherCourses) {
		this.teacherCourses = teacherCourses;
	}

}
