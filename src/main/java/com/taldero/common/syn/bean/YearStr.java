/*
 * Groups CourseWaveStr entries under one year, the middle level of the ListenStr payload; year is
 * an int here, and the list is null until set.
 */
package com.taldero.common.syn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Study logs of one year.
 */
public class YearStr implements Serializable {
	private static final long serialVersionUID = -19912418598301843L;
	private int year;
	private List<CourseWaveStr> cws;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<CourseWaveStr> getCws() {
		return cws;
	}

	public void setCws(List<CourseWaveStr> cws) {
		this.cws = cws;
	}
}
