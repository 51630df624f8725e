/*
 * Holds the reply's single boolean, which reads false unless set.
 */
package com.taldero.mcp.api.jj.response;

import java.io.Serializable;

/**
 * Reply of userFeedback.
 */
public class FeedbackRes implements Serializable {
	private static final long serialVersionUID = 5201774673216271804L;
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
