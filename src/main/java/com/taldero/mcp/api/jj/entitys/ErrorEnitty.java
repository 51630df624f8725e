/*
 * Carries a numeric error code and its message; errcode reads as 0 and errmsg as null when never
 * set.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;

/**
 * Error reply of the API.
 */
public class ErrorEnitty implements Serializable {
	private static final long serialVersionUID = -798697727129687387L;
	private int errcode;
	private String errmsg;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
