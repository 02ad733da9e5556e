/*
 * Tracks the byte progress of one named item and turns it into a whole percentage; clone and
 * toString both build on copy and getPercent.
 */
package com.melvirex.duowan.mobile.httpservice;

/**
 * HTTP progress
 * 
 */
public final class HttpProgress implements Cloneable {
	public Object tag;
	public String name;
	public long total;
	public long downloaded;
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Returns 0 unless total is positive and downloaded is not negative; for example, 250 of 1000
	 * bytes gives 25, because the int cast truncates toward zero.
	 */
	public final int getPercent() {
		if (downloaded >= 0 && total > 0) {
			return (int)((downloaded / (float)total) * 100);
		}
		return 0;
	}

	@Override
	public final String toString() {
		return "HttpProgress: " + name
			+ String.format(", [total = %d, ", total)
			+ String.format(", downloadBytes = %d, ", downloaded)
			+ String.format(", progress = %d]", getPercent());
	}

	/**
	 * The copy shares the same tag object by reference.
	 */
	public final HttpProgress copy() {
		HttpProgress progress = new HttpProgress();
		
		progress.tag = tag;
		progress.name = name;
		progress.total = total;
		progress.downloaded = downloaded;
		
		return progress;
	}	
}
