/*
 * Wraps the server's reply for one area and class: the exam year as a string and the list of
 * courseware items, one per chapter.
 */
package com.taldero.common.cw;

import java.io.Serializable;
import java.util.List;

/** 获取该地区，该班别对应的课表信息
 * 服务封装的实体类
 *	courseYear      考试年份
 *	courseWares     每个章节对应的课件的信息
*/
public class CourseWareRes implements Serializable {
	
	private static final long serialVersionUID = 3948200239241370580L;
	
	/**
	 * Null if the reply had no list; nothing here substitutes an empty one.
	 */
	private List<CourseWareEntity> courseWares;
	private String courseYear;
	public List<CourseWareEntity> getCourseWares() {
		return courseWares;
	}
	public void setCourseWares(List<CourseWareEntity> courseWares) {
		this.courseWares = courseWares;
	}
	public String getCourseYear() {
		return courseYear;
	}
	public void setCourseYear(String courseYear) {
		this.courseYear = courseYear;
	}
	
	
	
}
