/*
 * Serializable response for a user's course listing. It holds the full, elective and required
 * course lists, the user's study-year information and two course-type codes. Every field is null
 * until its setter is called.
 */
package com.taldero.common.course.bean;

import com.taldero.common.login.bean.UserCenterEntity;

import java.io.Serializable;
import java.util.List;

public class UserCourseListRes implements Serializable{
	private static final long serialVersionUID = -8704217640334538114L;
	
	/**
	 * A boxed Integer, so it can be null; unboxing it into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer courseType;
	private List<CourseEntity> courses;
	private List<CourseEntity> electiveCourses;
	private List<CourseEntity> requiredCourse;
	//获取用户年限
	private UserCenterEntity userStudyYearInfo;
	//默认课程类型
	private Integer defaultCourseType;
	
	public Integer getCourseType() {
		return courseType;
	}
	public void setCourseType(Integer courseType) {
		this.courseType = courseType;
	}
	public List<CourseEntity> getCourses() {
		return courses;
	}
	public void setCourses(List<CourseEntity> courses) {
		this.courses = courses;
	}
	public List<CourseEntity> getElectiveCourses() {
		return electiveCourses;
	}
	public void setElectiveCourses(List<CourseEntity> electiveCourses) {
		this.electiveCourses = electiveCourses;
	}
	public List<CourseEntity> getRequiredCourse() {
		return requiredCourse;
	}
	public void setRequiredCourse(List<CourseEntity> requiredCourse) {
		this.requiredCourse = requiredCourse;
	}
	public UserCenterEntity getUserStudyYearInfo() {
		return userStudyYearInfo;
	}
	public void setUserStudyYearInfo(UserCenterEntity userStudyYearInfo) {
		this.userStudyYearInfo = userStudyYearInfo;
	}
	/**
	 * Also a nullable Integer. Compare it with courseType using equals, because == on Integer
	 * compares references outside the small cached range.
	 */
	public Integer getDefaultCourseType() {
		return defaultCourseType;
	}
	public void setDefaultCourseType(Integer defaultCourseType) {
		this.defaultCourseType = defaultCourseType;
	}
	
}
