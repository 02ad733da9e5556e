/*
 * Orders Camera.Size objects by descending width, ignoring height; any other object type throws
 * ClassCastException.
 */
package com.yy.ent.yycvsdk.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 预览尺寸的比较器
 * 
 */
public final class PreviewSizeDescComparator implements Comparator {
	@Override
	public int compare(final Object object1, final Object object2) {
		Camera.Size cemaraSize1 = (Camera.Size) object1;
		Camera.Size cemaraSize2 = (Camera.Size) object2;
		return cemaraSize2.width - cemaraSize1.width;
	}
}
