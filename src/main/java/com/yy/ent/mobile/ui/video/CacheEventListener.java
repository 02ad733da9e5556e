/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.yy.ent.mobile.ui.video;

public interface CacheEventListener {
}
