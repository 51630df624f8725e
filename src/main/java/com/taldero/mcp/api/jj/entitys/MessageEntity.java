/*
 * Holds a message's title, creation time and body as strings; createTime is kept as received text,
 * not parsed into a date.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * A message to the user.
 */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = -6090482143873381921L;
	private String title;
	private String createTime;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
