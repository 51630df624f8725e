/*
 * ORMLite row for one downloadable file, grouped with its sibling files by cd_id. The DAO creates
 * rows with status 0 and length 0, later persists progress on them, and derives a course-level
 * percentage from how many rows in a cd_id group have status 1.
 */
package com.taldero.common.download.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 课程下载详情
 * 
 */
@DatabaseTable(tableName = "t_course_download_detail")
public class CourseDownloadDetail implements Serializable {
	private static final long serialVersionUID = 5648794852011457526L;
	/**
	 * Filled in by ORMLite when the row is created; update() locates the row by this id.
	 */
	@DatabaseField(generatedId = true, index = true)
	private long _id;
	/**
	 * Grouping key: every DAO query and delete in this package filters on this column.
	 */
	@DatabaseField
	private long cd_id;
	@DatabaseField
	private String download_url;
	/**
	 * Set from the text after the URL's last "/", e.g. ".../v/a.mp4" gives "a.mp4".
	 */
	@DatabaseField
	private String file_name;

	@DatabaseField
	private String video_path;
	@DatabaseField
	private String lecture_path;
	/*   下载文件大小 */
	@DatabaseField
	private long length;

	/**
	 * getPercent ignores this field and recomputes progress from the status values of the group.
	 */
	@DatabaseField
	private long percent;

	@DatabaseField
	private int speed;
	
	//下载状态   1：下载成功   0：等待下载
	@DatabaseField
	private int status;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getCd_id() {
		return cd_id;
	}

	public void setCd_id(long cd_id) {
		this.cd_id = cd_id;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public long getPercent() {
		return percent;
	}

	public void setPercent(long percent) {
		this.percent = percent;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getLecture_path() {
		return lecture_path;
	}

	public void setLecture_path(String lecture_path) {
		this.lecture_path = lecture_path;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Leaves out percent and speed.
	 */
	@Override
	public String toString() {
		return "CourseDownloadDetail [_id=" + _id + ", cd_id=" + cd_id + ", download_url=" + download_url + ", file_name=" + file_name + ", video_path=" + video_path + ", lecture_path="
				+ lecture_path + ", length=" + length + ", status=" + status + "]";
	}

}
