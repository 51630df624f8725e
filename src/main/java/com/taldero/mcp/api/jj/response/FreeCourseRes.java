/*
 * Wraps the list of free courses, typed with this package's CourseEntity; the list is null until
 * set.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of freeCourseList.
 */
public class FreeCourseRes implements Serializable {
	private static final long serialVersionUID = 4655033139955868918L;
	private List<CourseEntity> freeCourses;

	public List<CourseEntity> getFreeCourses() {
		return freeCourses;
	}

	public void setFreeCourses(List<CourseEntity> freeCourses) {
		this.freeCourses = freeCourses;
	}
}
