/*
 * Keeps each caption line's times twice: as the strings beginTime and endTime, which have setters
 * only, and as the floats realbeginTime and realendTime. Nothing here derives the floats from the
 * strings, so whoever fills the object sets both.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * One caption line; realbeginTime and realendTime are its span in the video.
 */
public class LRCSequence implements Serializable {
	private static final long serialVersionUID = 2937313370291326933L;
	private String beginTime;
	private String endTime;
	private String text;
	private float realbeginTime;
	private float realendTime;

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getRealbeginTime() {
		return realbeginTime;
	}

	public void setRealbeginTime(float realbeginTime) {
		this.realbeginTime = realbeginTime;
	}

	public float getRealendTime() {
		return realendTime;
	}

	public void setRealendTime(float realendTime) {
		this.realendTime = realendTime;
	}
}
