// Stand-in for the Baidu location SDK's location result (no registry serves the SDK).
package com.baidu.location;

public class BDLocation {

	/** A fix found through the network (cell / wifi). */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final String city;

	BDLocation(int locType, String city) {
		this.locType = locType;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
