/*
 * Immutable holder of a reply body string, set once in the constructor.
 */
package com.taldero.common.util;

/**
 * Body of a successful HTTP reply.
 */
public class HttpResult {
	private final String res;

	public HttpResult(String res) {
		this.res = res;
	}

	public String getRes() {
		return res;
	}
}
