/*
 * Wraps the list of caption lines, stored by reference; the list is null until set.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * The caption lines of a video.
 */
public class LRCModel implements Serializable {
	private static final long serialVersionUID = -4518027637391452266L;
	private List<LRCSequence> lrcSequence;

	public List<LRCSequence> getLRCSequence() {
		return lrcSequence;
	}

	public void setLRCSequence(List<LRCSequence> lrcSequence) {
		this.lrcSequence = lrcSequence;
	}
}
