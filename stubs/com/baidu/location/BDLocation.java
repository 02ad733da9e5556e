/*
 * Stand-in for the Baidu location SDK's BDLocation (not served): one location fix, with how it was
 * found and its address.
 */
package com.baidu.location;

public class BDLocation {
	/**
	 * Baidu's SDK uses 61 here and 161 for network fixes, not 1 and 2.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final String province;
	private final String city;
	private final String street;

	public BDLocation(int locType, String province, String city, String street) {
		this.locType = locType;
		this.province = province;
		this.city = city;
		this.street = street;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
