/*
 * Serializable holder for one storage location: whether it is the main location, and its available
 * and used space as doubles whose unit is set by whoever fills them.
 */
package com.taldero.common.card.bean;

import java.io.Serializable;

/**
 * SD卡实体
 */
public class SdCardEntity implements Serializable{
	/**
	 * This fixed serialVersionUID must stay unchanged, or previously serialized instances no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = 2374191346656154458L;
	
	private boolean isMainLocation;// 是否存放位置
	private double availableSize;// 存储空间可用大小
	private double usedSize;// 存储空间已用大小
	
	public boolean isMainLocation() {
		return isMainLocation;
	}
	public void setMainLocation(boolean isMainLocation) {
		this.isMainLocation = isMainLocation;
	}
	public double getAvailableSize() {
		return availableSize;
	}
	public void setAvailableSize(double availableSize) {
		this.availableSize = availableSize;
	}
	public double getUsedSize() {
		return usedSize;
	}
	public void setUsedSize(double usedSize) {
		this.usedSize = usedSize;
	}
	@Override
	public String toString() {
		return "SdCardEntity [isMainLocation=" + isMainLocation
				+ ", availableSize=" + availableSize + ", usedSize="
				+ usedSize + "]";
	}
}
