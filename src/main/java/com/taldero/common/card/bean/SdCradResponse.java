/*
 * Serializable wrapper around a list of SdCardEntity items. The list is null until setList is
 * called, and toString prints it as is.
 */
package com.taldero.common.card.bean;

import java.io.Serializable;
import java.util.List;

public class SdCradResponse implements Serializable{
	private static final long serialVersionUID = 175663936571028187L;
	
	private List<SdCardEntity> list;

	public List<SdCardEntity> getList() {
		return list;
	}

	public void setList(List<SdCardEntity> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SdCradResponse [list=" + list + "]";
	}
}
