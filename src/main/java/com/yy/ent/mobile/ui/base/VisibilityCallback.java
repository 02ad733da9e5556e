/*
 * Declares two no-argument callbacks, onHide and onComplete, for implementers to supply.
 */
package com.yy.ent.mobile.ui.base;

public interface VisibilityCallback {

	void onHide();

	void onComplete();

}
