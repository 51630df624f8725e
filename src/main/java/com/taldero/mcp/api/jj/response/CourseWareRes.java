/*
 * Serializable response holder for a list of course-ware entities; the list is null until
 * setCourseWares is called, and the reference is stored without copying.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseWareEntity;

import java.io.Serializable;
import java.util.List;

public class CourseWareRes implements Serializable {

	private static final long serialVersionUID = 3948200239241370580L;

	private List<CourseWareEntity> courseWares;

	public List<CourseWareEntity> getCourseWares() {
		return courseWares;
	}

	public void setCourseWares(List<CourseWareEntity> courseWares) {
		this.courseWares = courseWares;
	}

}
