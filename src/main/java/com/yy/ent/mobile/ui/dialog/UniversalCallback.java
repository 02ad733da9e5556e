/*
 * Generic callback delivering a typed result plus an untyped tag to a listener.
 */
package com.yy.ent.mobile.ui.dialog;

public interface UniversalCallback<T> {
	public void onCallback(T obj, Object tag);
}
