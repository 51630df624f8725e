/*
 * Serializable response holder for a list of course category entities; the setter stores the given
 * list reference as is, and the getter returns that same reference.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.CourseCategoryEntity;

import java.io.Serializable;
import java.util.List;

public class CourseCategoryRes implements Serializable {

	private static final long serialVersionUID = 8422499673140968865L;
	
	/**
	 * Declared public, so callers can read or replace the list directly as well as through the
	 * accessors below.
	 */
	public List<CourseCategoryEntity> courseCategorys;

	public List<CourseCategoryEntity> getCourseCategorys() {
		return courseCategorys;
	}

	public void setCourseCategorys(List<CourseCategoryEntity> courseCategorys) {
		this.courseCategorys = courseCategorys;
	}
	
}
