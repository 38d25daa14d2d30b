// Plain stand-in of the TalkingData SDK (not served here): records what it is given in static
// fields a test can read. Nothing leaves the device.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    public static boolean LOG_ON = true;

    public static String appId;
    public static String channel;
    public static boolean reportUncaughtExceptions;
    /** Page visits in order, as "start:pageId" and "end:pageId". */
    public static final List<String> PAGE_EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** Custom events in order, as "eventId" followed by the label and params when given. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void onPageStart(Context context, String pageId) {
        PAGE_EVENTS.add("start:" + pageId);
    }

    public static void onPageEnd(Context context, String pageId) {
        PAGE_EVENTS.add("end:" + pageId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        StringBuilder entry = new StringBuilder(eventId);
        if (label != null && !label.isEmpty()) {
            entry.append(' ').append(label);
        }
        if (params != null && !params.isEmpty()) {
            entry.append(' ').append(params);
        }
        EVENTS.add(entry.toString());
    }
}
