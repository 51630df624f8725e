/*
 * Serializable response holder for one list of teacher course entities; the list is null until set
 * and is stored by reference.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseEntity;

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
