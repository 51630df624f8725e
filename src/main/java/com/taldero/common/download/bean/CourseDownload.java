/*
 * ORMLite-mapped row of the course download table, one per courseware download, with a generated
 * long _id that is also indexed. It records where the file and lecture go, progress as status,
 * speed, percent and totalSize, and the owning user and year. user_id and dl_date are written
 * through setters but have no getter here.
 */
package com.taldero.common.download.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Download of one courseware for a user and year.
 * status: 0 waiting, 1 downloading, 2 finished, 3 failed, 4 paused, -1 deleted. percent is 0 to 100.
 */
@DatabaseTable(tableName = "t_course_download")
public class CourseDownload implements Serializable {
	private static final long serialVersionUID = -3304649974357777956L;
	/**
	 * Only a getter exists, so the id comes solely from the database on insert and is 0 before
	 * that.
	 */
	@DatabaseField(generatedId = true, index = true)
	private long _id;
	@DatabaseField
	private String course_id;
	@DatabaseField
	private String courseware_id;
	@DatabaseField
	private String user_id;
	@DatabaseField
	private String year;
	/**
	 * A plain int, so a new object starts at 0, which by the codes above means waiting.
	 */
	@DatabaseField
	private int status;
	/**
	 * Kept as a string with no format enforced.
	 */
	@DatabaseField
	private String dl_date;
	@DatabaseField
	private String file_path;
	@DatabaseField
	private String lecture_path;
	/**
	 * Separate from status and without a code table here, so the file download and the lecture
	 * download can be in different states.
	 */
	@DatabaseField
	private int lecture_status;
	@DatabaseField
	private int speed;
	/**
	 * Nothing clamps this to 0..100; a value derived from bytes, such as 2560 of 10240, gives 25.
	 */
	@DatabaseField
	private int percent;
	/**
	 * A long, so sizes beyond 2 GB fit, while speed is an int with no unit set here.
	 */
	@DatabaseField
	private long totalSize;

	public long get_id() {
		return _id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourseware_id() {
		return courseware_id;
	}

	public void setCourseware_id(String courseware_id) {
		this.courseware_id = courseware_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDl_date(String dl_date) {
		this.dl_date = dl_date;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getLecture_path() {
		return lecture_path;
	}

	public void setLecture_path(String lecture_path) {
		this.lecture_path = lecture_path;
	}

	public int getLecture_status() {
		return lecture_status;
	}

	public void setLecture_status(int lecture_status) {
		this.lecture_status = lecture_status;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
