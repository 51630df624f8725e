/*
 * Serializable holder of the sync reply's result code; a fresh object reads 0, which is not the
 * accepted code.
 */
package com.taldero.common.syn.bean;

import java.io.Serializable;

/**
 * Reply of listen_sync; resultCode 1 means the logs were taken.
 */
public class SynRes implements Serializable {
	private static final long serialVersionUID = -9201771207814214961L;
	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
