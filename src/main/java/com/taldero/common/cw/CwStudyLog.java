/*
 * ORMLite-mapped record of one courseware viewing, keyed by a generated int id. It holds the
 * courseware and course it belongs to, the user and year, start, end and total times, and two
 * watched-time counters. Several fields have only a setter and id has no accessor, so these are
 * written for storage but never read through this class.
 */
package com.taldero.common.cw;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One viewing of a courseware (times in milliseconds), stored in cwStudyLog.
 * watchedAt is the time not yet synced to the server; nativeWatcheAt the time watched on this device.
 */
@DatabaseTable(tableName = "cwStudyLog")
public class CwStudyLog implements Serializable {
	private static final long serialVersionUID = 1518712402061224092L;
	/**
	 * Generated by the database on insert; with no getter, a saved row's id cannot be read from
	 * this object.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String cwid;
	@DatabaseField
	private String cwName;
	@DatabaseField
	private String curriculumId;
	@DatabaseField
	private String curriculumName;
	/**
	 * Without a column name given, ORMLite names the column after the field, leading m included;
	 * hence the accessors getmYear and setmYear.
	 */
	@DatabaseField
	private String mYear;
	@DatabaseField
	private String userId;
	/**
	 * A primitive int, so a row saved without a status stores 0.
	 */
	@DatabaseField
	private int status;
	/**
	 * startTime, endTime and totalTime are stored independently; nothing here keeps totalTime
	 * equal to endTime - startTime, so 5000 to 65000 gives 60000 only if a caller sets it so.
	 */
	@DatabaseField
	private long startTime;
	@DatabaseField
	private long endTime;
	@DatabaseField
	private long totalTime;
	/**
	 * These timestamps are strings, while the times above are long milliseconds.
	 */
	@DatabaseField
	private String createdTime;
	@DatabaseField
	private String lastUpdateTime;
	/**
	 * watchedAt and nativeWatcheAt are separate counters; setting one never changes the other.
	 */
	@DatabaseField
	private long watchedAt;
	@DatabaseField
	private long nativeWatcheAt;

	public String getCwid() {
		return cwid;
	}

	public void setCwid(String cwid) {
		this.cwid = cwid;
	}

	public String getCwName() {
		return cwName;
	}

	public void setCwName(String cwName) {
		this.cwName = cwName;
	}

	public String getCurriculumId() {
		return curriculumId;
	}

	public void setCurriculumId(String curriculumId) {
		this.curriculumId = curriculumId;
	}

	public String getCurriculumName() {
		return curriculumName;
	}

	public void setCurriculumName(String curriculumName) {
		this.curriculumName = curriculumName;
	}

	public String getmYear() {
		return mYear;
	}

	public void setmYear(String mYear) {
		this.mYear = mYear;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getWatchedAt() {
		return watchedAt;
	}

	public void setWatchedAt(long watchedAt) {
		this.watchedAt = watchedAt;
	}

	public long getNativeWatcheAt() {
		return nativeWatcheAt;
	}

	public void setNativeWatcheAt(long nativeWatcheAt) {
		this.nativeWatcheAt = nativeWatcheAt;
	}
}
