/*
 * Records the create, resume, pause and destroy of each activity, by class name, into
 * ActivityHistory. Start, stop and save-state events are not recorded.
 */
package com.yy.sdk.crashreport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity history for reports; an activity coming back to the front restarts the DAU
 * timer that MemoryTrimListener stops once the UI is hidden.
 */
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Uses the full class name, so two activities with the same simple name stay distinct.
     */
    private static void add(Activity activity, String event) {
        ActivityHistory.INSTANCE.add(activity.getClass().getName(), event);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        add(activity, "onCreate");
    }

    @Override
    public final void onActivityStarted(Activity activity) {}

    @Override
    public final void onActivityResumed(Activity activity) {
        add(activity, "onResume");
        // Called on every resume, including moves between this app's own activities.
        ReportUploader.postDauTask();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        add(activity, "onPause");
    }

    @Override
    public final void onActivityStopped(Activity activity) {}

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {
        add(activity, "onDestroy");
    }
}
