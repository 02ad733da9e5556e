/*
 * Keeps a bounded, thread-safe log of lifecycle events in the single enum instance. Writers add
 * entries and reports read them all as text.
 */
package com.yy.sdk.crashreport;

import java.util.LinkedList;

/**
 * The last activity lifecycle events of the process, sent with each report.
 */
public enum ActivityHistory {
    INSTANCE;

    private static final int MAX_ENTRIES = 20;
    private final LinkedList<String> entries = new LinkedList<String>();

    public synchronized void add(String activityName, String event) {
        // Each entry is the name, the event and the time in milliseconds, separated by spaces.
        entries.add(activityName + " " + event + " " + System.currentTimeMillis());
        // The 21st entry drops the oldest, so at most 20 remain.
        if (entries.size() > MAX_ENTRIES) {
            entries.removeFirst();
        }
    }

    public synchronized String getHistory() {
        StringBuilder sb = new StringBuilder();
        for (String entry : entries) {
            sb.append(entry).append('\n');
        }
        return sb.toString();
    }
}
