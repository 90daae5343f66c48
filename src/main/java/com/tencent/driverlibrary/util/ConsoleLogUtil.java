/*
 * Mirrors log lines to logcat and into a bounded in-memory list that all threads share, guarded by
 * the list's own monitor. getLines copies the list under that lock, so readers never see it change
 * while they iterate.
 */
package com.tencent.driverlibrary.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs to logcat and keeps the last lines for the debug console (MainView's console button).
 * level is the line's importance, shown in the line.
 */
public class ConsoleLogUtil {
    private static final String TAG = "ConsoleLog";
    private static final int MAX_LINES = 200;
    private static final List<String> LINES = new ArrayList<>();

    public static void logI(String msg) {
        logI(msg, TAG, 0);
    }

    public static void logI(String msg, String tag, int level) {
        // String.valueOf passes the text "null" to logcat when msg is null.
        Log.i(tag, String.valueOf(msg));
        add("I/" + tag + "(" + level + "): " + msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(tag, String.valueOf(msg));
        add("E/" + tag + "(" + level + "): " + msg);
    }

    /** The kept lines, oldest first. */
    public static List<String> getLines() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    private static void add(String line) {
        synchronized (LINES) {
            // At 200 lines the oldest line is dropped before the new one is added, so the list
            // never grows past MAX_LINES.
            if (LINES.size() >= MAX_LINES) {
                LINES.remove(0);
            }
            LINES.add(line);
        }
    }
}
