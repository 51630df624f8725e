/*
 * Serializable id and name pair with the same layout as CourseCategoryEntity.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * A teacher category.
 */
public class TeacherCategoryEntity implements Serializable {
	private static final long serialVersionUID = 8456444364241463886L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
