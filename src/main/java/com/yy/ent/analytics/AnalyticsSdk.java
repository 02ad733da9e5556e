/*
 * Sends app analytics to the Umeng MobclickAgent library. onAppStart sets debug mode, switches off
 * automatic activity duration tracking and can set how long a session may pause before a new one
 * starts. The resume and pause methods mark page start and end under a caller-given name only when
 * the library's activity-duration flag is off and the activity holds no support fragments. In
 * every case they then forward onResume and onPause with the activity. The other methods attach a
 * web view to the library and pass events on, with verbose logging.
 */
package com.yy.ent.analytics;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

import java.util.HashMap;

public class AnalyticsSdk {
    private static final String TAG = "AnalyticsSdk";

    public static void onAppStart(boolean isDebug,long sessionContinueTime){
        // 调试模式
        MobclickAgent.setDebugMode(isDebug);

        //自动统计各个页面间的激活状态时间(onResume->onPause)
        //true 是自动统计
        //false 是手动统计，在页面的onResume和onPause中调用
        MobclickAgent.openActivityDurationTrack(false);

        // Zero or a negative value skips the call and leaves the library's own session window in
        // place.
        if (sessionContinueTime > 0){
            //短时间内锁屏等又解锁不记录新的session的持续时间
            MobclickAgent.setSessionContinueMillis(sessionContinueTime);
        }
    }

    /**
     * Reads the library's flag each time it is called rather than caching it.
     */
    private static boolean isAutoAnalysis(){
        return AnalyticsConfig.ACTIVITY_DURATION_OPEN;
    }

    /**
     * True when the support fragment manager's fragment list is not blank; activities that host
     * fragments then skip the page start and end calls below.
     */
    private static boolean hasFragment(FragmentActivity mContext){
        return !BlankUtil.isBlank(mContext.getSupportFragmentManager().getFragments());
    }

    public static void onActivityResume(FragmentActivity mContext,String mPageName){
        //没有记录自动的
        if (!isAutoAnalysis() && !hasFragment(mContext)){
            MLog.verbose(TAG,"[onActivityResume] --->onPageStart mPageName="+mPageName);
            MobclickAgent.onPageStart(mPageName);
        }
        //onresume is in the context of an activity's lifecycle (a plain activity is enough),this context(mContext) is used to determine the current running activity.
        MobclickAgent.onResume(mContext);
    }

    public static void onActivityPause(FragmentActivity mContext,String mPageName){
        // Uses the same test as onActivityResume, so onPageEnd fires for the page name whose
        // onPageStart fired; callers should pass the same mPageName to both.
        if (!isAutoAnalysis() && !hasFragment(mContext)) {
            MLog.verbose(TAG,"[onActivityPause] --->onPageEnd mPageName="+mPageName);
            MobclickAgent.onPageEnd(mPageName);
        }
        MobclickAgent.onPause(mContext);
    }

    public static void onLoadWebView(Context context,WebView webview){
        // Supplies a fresh WebChromeClient when the caller has none.
        onLoadWebView(context, webview, new WebChromeClient());
    }

    public static void onLoadWebView(Context context,WebView webview,WebChromeClient webChromeClient){
        // The new object is not stored, so anything it sets up must happen in its constructor.
        new MobclickAgentJSInterface(context, webview, webChromeClient);
    }

    /**
     * 原生事件触发
     * @param eventId
     */
    public static void onEvent(Context context,String eventId){
        MLog.verbose(TAG,"onEvent eventId="+eventId);
        MobclickAgent.onEvent(context,eventId);
    }

    public static void onEvent(Context context,String  eventId, HashMap<String,String> map){
        MLog.verbose(TAG,"onEvent eventId="+eventId+",map="+map);
        // The map goes to the library as given, after its whole toString is logged above.
        MobclickAgent.onEvent(context, eventId, map);
    }
}
