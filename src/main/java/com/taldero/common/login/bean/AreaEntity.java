/*
 * ORMLite-mapped area with plain accessors; id is a caller-supplied primary key rather than a
 * generated one, so saving two areas with the same id targets one row.
 */
package com.taldero.common.login.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An area (city) that users log in to; the city list is cached in t_area.
 */
@DatabaseTable(tableName = "t_area")
public class AreaEntity implements Serializable {
	private static final long serialVersionUID = 2017546609932882722L;
	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private String name;
	/**
	 * loginType has no value table here; a row saved without it stores 0.
	 */
	@DatabaseField
	private int loginType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
