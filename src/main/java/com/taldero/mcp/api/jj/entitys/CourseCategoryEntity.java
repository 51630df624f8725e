/*
 * Serializable holder of a category's id and display name, both strings that stay null until set.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * A free course category.
 */
public class CourseCategoryEntity implements Serializable {
	private static final long serialVersionUID = 5625992747559083835L;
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
