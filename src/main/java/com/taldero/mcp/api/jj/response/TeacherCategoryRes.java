/*
 * Serializable response holder for a list of teacher category entities; the setter keeps the given
 * reference, and the getter returns that same reference, null until set.
 */
package com.taldero.mcp.api.jj.response;

import com.taldero.mcp.api.jj.entitys.TeacherCategoryEntity;

import java.io.Serializable;
import java.util.List;

public class TeacherCategoryRes implements Serializable {

	private static final long serialVersionUID = 1326551133166988635L;
	
	private List<TeacherCategoryEntity> teacherCategorys;

	public List<TeacherCategoryEntity> getTeacherCategorys() {
		return teacherCategorys;
	}

	public void setTeacherCategorys(
			List<TeacherCategoryEntity> teacherCategorys) {
		this.teacherCategorys = teacherCategorys;
	}
	
}
