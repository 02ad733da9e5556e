/*
 * Keeps the service type and user group type passed to init in static fields shared by every
 * caller, then subscribes to that service type by default. The four-argument sendGoupData forwards
 * to the five-argument form with a null key map.
 */
package com.yy.ent.mobile.util;

import android.util.SparseArray;

public class SvcUtils {
	public static final int SVC_TYPE_DEV = 60060;
	public static final long USER_GROUP_TYPE_DEV = 5;

	public static int mSvcType;
	public static long mUserGroupType;

	/**
	 * Must run before mSvcType or mUserGroupType are read; until then both hold 0, Java's default
	 * for static numeric fields.
	 */
	public static void init(int svcType, long userGroupType) {
		mSvcType = svcType;
		mUserGroupType = userGroupType;

		//默认订阅
		subscribe(mSvcType);
	}

	public static void subscribe(final int... svcTypes) {
	}

	public static void cancelSubscribe(final int... svcTypes) {
	}

	public static void sendData(final byte[] data, final int svcType,
                                final int topSid) {
	}

	public static void sendGoupData(final byte[] data, final int svcType,
                                    final long groupType, final long groupId) {
		sendGoupData(data, svcType, groupType, groupId, null);
	}

	public static void sendGoupData(final byte[] data, final int svcType,
                                    final long groupType, final long groupId,
                                    final SparseArray<byte[]> mKey2Exstr) {
	}

}
