/*
 * Wraps MobclickAgent for activity lifecycle and event tracking. Resume and pause always forward
 * the session, and record a named page start or end only when activity duration tracking is off
 * and the activity holds no support fragments.
 */
package com.yy.ent.analytics;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

/**
 * 统计功能分析帮助类
 */
public final class AnalyticsHelper {

	private static boolean hasFragments(FragmentActivity fragmentActivity) {
		// True when the support fragment manager's fragment list is not blank by
		// BlankUtil.isBlank.
		return !BlankUtil.isBlank(fragmentActivity.getSupportFragmentManager().getFragments());
	}

	public static void onPageResume(FragmentActivity fragmentActivity, String pageNameAnalytics) {
		if (!AnalyticsConfig.ACTIVITY_DURATION_OPEN && !hasFragments(fragmentActivity)) {
			// 只有在直接activity的情况下才统计page
			MLog.verbose("AnalyticsSdk", "[onActivityResume] --->onPageStart mPageName=" + pageNameAnalytics);
			MobclickAgent.onPageStart(pageNameAnalytics);
		}
		MobclickAgent.onResume(fragmentActivity);
	}

	public static void onPagePause(FragmentActivity fragmentActivity, String pageNameAnalytics) {
		// Pass the same name used in onPageResume so the page start and end pair up.
		if (!AnalyticsConfig.ACTIVITY_DURATION_OPEN && !hasFragments(fragmentActivity)) {
			// 只有在直接activity的情况下才统计page
			MLog.verbose("AnalyticsSdk", "[onActivityPause] --->onPageEnd mPageName=" + pageNameAnalytics);
			MobclickAgent.onPageEnd(pageNameAnalytics);
		}
		MobclickAgent.onPause(fragmentActivity);
	}

	/**
	 * 统计事件 - 不带属性
	 */
	public static void trackEvent(Context context, String eventId) {
		MLog.verbose("AnalyticsSdk", "onEvent eventId=" + eventId);
		MobclickAgent.onEvent(context, eventId);
	}
}
