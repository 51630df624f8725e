/*
 * Pairs an image URL with a target URL as plain strings; nothing here checks that either is well
 * formed or non-null.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * A banner or home item: image and link.
 */
public class CustomItemEntity implements Serializable {
	private static final long serialVersionUID = 485133950323435168L;
	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
