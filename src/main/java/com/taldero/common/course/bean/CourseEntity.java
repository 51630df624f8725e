package com.taldero.common.course.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A course as the server sends it, also cached in t_course per user, area and year.
 * realCourseType: 0 required, 1 elective.
 */
@DatabaseTable(tableName = "t_course")
public class CourseEntity implements Serializable {
	/**
	 * Changing this value makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 2312116475831102022L;
	/**
	 * Set by the database on insert; it stays 0 until then, which ORMLite treats as unset.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String userId;
	@DatabaseField
	private long areaId;
	@DatabaseField
	private int year;
	/**
	 * Server-side course id, distinct from _id; nothing here makes it unique, so the same course
	 * can have one row per user, area and year.
	 */
	@DatabaseField
	private String courseId;
	@DatabaseField
	private String courseName;
	@DatabaseField
	private String courseIntroduction;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String teacherId;
	@DatabaseField
	private String teacherName;
	/**
	 * Durations are stored as strings, so they must be parsed before any arithmetic or comparison.
	 */
	@DatabaseField
	private String timeLength;
	@DatabaseField
	private String alreadyLinstenTimeLength;
	@DatabaseField
	private String lastCoursewareId;
	/**
	 * Boxed, so a row can hold no status at all (null), unlike the primitive fields, which default
	 * to 0.
	 */
	@DatabaseField
	private Integer status;
	/**
	 * There is a setter but no getter in this class. Because the field defaults to 0, an entity
	 * whose value was never set reads as required.
	 */
	@DatabaseField
	private int realCourseType;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseIntroduction() {
		return courseIntroduction;
	}

	public void setCourseIntroduction(String courseIntroduction) {
		this.courseIntroduction = courseIntroduction;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public String getAlreadyLinstenTimeLength() {
		return alreadyLinstenTimeLength;
	}

	public void setAlreadyLinstenTimeLength(String alreadyLinstenTimeLength) {
		this.alreadyLinstenTimeLength = alreadyLinstenTimeLength;
	}

	public String getLastCoursewareId() {
		return lastCoursewareId;
	}

	public void setLastCoursewareId(String lastCoursewareId) {
		this.lastCoursewareId = lastCoursewareId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setRealCourseType(int realCourseType) {
		this.realCourseType = realCourseType;
	}
}
