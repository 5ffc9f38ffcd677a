// Stand-in for the Umeng analytics SDK's MobclickAgent: sends nothing, but keeps what it was given
// (settings, event ids, page resumes and pauses) so that a test can read it back.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<String>();
    private static final List<String> pages = new ArrayList<String>();
    private static volatile boolean debugMode = false;
    private static volatile boolean catchUncaughtExceptions = false;
    private static volatile boolean activityDurationTrack = false;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    /** Keeps the event id, in call order. */
    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
    }

    /** Keeps "onResume:" plus the simple class name of the context. */
    public static void onResume(Context context) {
        addPage("onResume:", context);
    }

    /** Keeps "onPause:" plus the simple class name of the context. */
    public static void onPause(Context context) {
        addPage("onPause:", context);
    }

    private static void addPage(String prefix, Context context) {
        String name = context == null ? "null" : context.getClass().getSimpleName();
        synchronized (pages) {
            pages.add(prefix + name);
        }
    }

    /** A copy of the event ids given to onEvent, oldest first. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    /** A copy of the onResume/onPause records, oldest first. */
    public static List<String> getPages() {
        synchronized (pages) {
            return new ArrayList<String>(pages);
        }
    }

    /** Forgets the kept events and pages. */
    public static void clear() {
        synchronized (events) {
            events.clear();
        }
        synchronized (pages) {
            pages.clear();
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }

    public static boolean isActivityDurationTrack() {
        return activityDurationTrack;
    }
}
