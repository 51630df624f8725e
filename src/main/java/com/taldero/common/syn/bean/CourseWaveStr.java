/*
 * Serializable holder for one courseware's study log entry; every field is a string, including the
 * numeric ones, so numbers must be turned into text to be set here.
 */
package com.taldero.common.syn.bean;

import java.io.Serializable;

/**
 * Study log of one courseware; listenedSecond and watchedAt in seconds.
 */
public class CourseWaveStr implements Serializable {
	private static final long serialVersionUID = -1322603168166866226L;
	private String id;
	private String createdTime;
	private String lastUpdateTime;
	/**
	 * Seconds here against milliseconds in CwStudyLog: 90000 ms there equals 90 s, so converting
	 * divides by 1000 before the value becomes text.
	 */
	private String listenedSecond;
	private String watchedAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getListenedSecond() {
		return listenedSecond;
	}

	public void setListenedSecond(String listenedSecond) {
		this.listenedSecond = listenedSecond;
	}

	public String getWatchedAt() {
		return watchedAt;
	}

	public void setWatchedAt(String watchedAt) {
		this.watchedAt = watchedAt;
	}
}
