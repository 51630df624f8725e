/*
 * Serializable response holder for one list of course entities belonging to a teacher; the list is
 * null until set.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseEntity;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailRes implements Serializable {

	private static final long serialVersionUID = 1134252059239010389L;
	
	private List<CourseEntity> teacherCourses;

	public List<CourseEntity> getTeacherCourses() {
		return teacherCourses;
	}

	public void setTeacherCourses(List<CourseEntity> teacherCourses) {
		this.teacherCourses = teacherCourses;
	}
	
}
