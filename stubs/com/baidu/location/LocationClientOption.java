/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served): how the client locates.
 * The short-named calls f(), c(), d(), e(), i(), j() are switches the app turns on; each is kept.
 */
package com.baidu.location;

import java.util.Set;
import java.util.TreeSet;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coorType;
	private final Set<String> switches = new TreeSet<String>();

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void c() {
		switches.add("c");
	}

	public void d() {
		switches.add("d");
	}

	public void e() {
		switches.add("e");
	}

	public void f() {
		switches.add("f");
	}

	public void i() {
		switches.add("i");
	}

	public void j() {
		switches.add("j");
	}

	@Override
	public String toString() {
		return "mode=" + locationMode + ",coorType=" + coorType + ",switches=" + switches;
	}
}
