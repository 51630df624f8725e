/*
 * Serializable reply wrapper for a list of TeacherEntity; the list is null until set, so check it
 * before iterating.
 */
package com.taldero.common.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of teacherCategoryList.
 */
public class TeachersListRes implements Serializable {
	private static final long serialVersionUID = 5936206671140740118L;
	private List<TeacherEntity> teachers;

	public List<TeacherEntity> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<TeacherEntity> teachers) {
		this.teachers = teachers;
	}
}
