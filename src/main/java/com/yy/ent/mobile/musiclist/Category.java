/*
 * Plain holder for a category's name and id, written through two setters.
 */
package com.yy.ent.mobile.musiclist;

public final class Category {
	private String name;
	private String id;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setId(String id) {
		this.id = id;
	}
}
