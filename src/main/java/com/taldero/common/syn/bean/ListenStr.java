/*
 * Top of the study log payload: a user id, an area id and a list of YearStr, each holding
 * CourseWaveStr entries, so the data nests user, then year, then courseware.
 */
package com.taldero.common.syn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Study logs of a user, sent as JSON in listen_sync.
 */
public class ListenStr implements Serializable {
	private static final long serialVersionUID = -4592599802858776273L;
	private String userId;
	/**
	 * A string here, while AreaEntity and CourseEntity keep the area id as a long.
	 */
	private String areaId;
	private List<YearStr> logs;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public List<YearStr> getLogs() {
		return logs;
	}

	public void setLogs(List<YearStr> logs) {
		this.logs = logs;
	}
}
