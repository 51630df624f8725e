/*
 * ORMLite-mapped teacher with a generated int _id as key, a separate string id, and a name,
 * introduction, two image fields and the category it was stored under.
 */
package com.taldero.common.teacher.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A teacher of a category, cached in t_teacher by categoryId.
 */
@DatabaseTable(tableName = "t_teacher")
public class TeacherEntity implements Serializable {
	private static final long serialVersionUID = 2556233646651689931L;
	/**
	 * Has no accessor, so only the database sets it. Nothing makes the string id unique, so one
	 * teacher can occupy several rows, for example one per category.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String introduction;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String teacherLogo;
	/**
	 * Setter only, so the category is written for storage but never read back through this class.
	 */
	@DatabaseField
	private String categoryId;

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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTeacherLogo() {
		return teacherLogo;
	}

	public void setTeacherLogo(String teacherLogo) {
		this.teacherLogo = teacherLogo;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
