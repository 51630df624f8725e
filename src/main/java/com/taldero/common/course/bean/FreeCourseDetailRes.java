/*
 * Serializable response for a free course's detail, holding three lists: courses, the teacher's
 * courses and the courseware entries. Each getter returns the stored list itself, not a copy, and
 * that list stays null if its setter was never called.
 */
package com.taldero.common.course.bean;

import com.taldero.common.cw.CourseWareEntity;

import java.io.Serializable;
import java.util.List;

public class FreeCourseDetailRes implements Serializable{

	private static final long serialVersionUID = -2388801839751824347L;
	private List<CourseEntity> courses;
	private List<CourseEntity> teacherCourses;
	private List<CourseWareEntity> courseWares;
	
	public List<CourseEntity> getCourses() {
		return courses;
	}
	public void setCourses(List<CourseEntity> courses) {
		this.courses = courses;
	}
	public List<CourseEntity> getTeacherCourses() {
		return teacherCourses;
	}
	public void setTeacherCourses(List<CourseEntity> teacherCourses) {
		this.teacherCourses = teacherCourses;
	}
	public List<CourseWareEntity> getCourseWares() {
		return courseWares;
	}
	public void setCourseWares(List<CourseWareEntity> courseWares) {
		this.courseWares = courseWares;
	}
	
}
