/*
 * Holds parsed categories, which CategoryListener reads directly, and an index that stays -1 until
 * set.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public final class CategoryList {
	List<Category> categories = new ArrayList<Category>();
	private int index = -1;

	public final void setIndex(int index) {
		this.index = index;
	}
}
