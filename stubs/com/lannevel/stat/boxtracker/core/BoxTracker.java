// Plain stand-in of the lannevel BoxTracker statistics SDK: nothing leaves the device. Events wait
// in PENDING until flush() (the app flushes when a page is left) moves them to SENT; a test reads both.
package com.lannevel.stat.boxtracker.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxTracker {

    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> PENDING = new ArrayList<>();
    public static final List<Event> SENT = new ArrayList<>();

    public static synchronized void onEvent(String name, Map<String, String> params) {
        PENDING.add(new Event(name, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
    }

    public static synchronized void flush() {
        SENT.addAll(PENDING);
        PENDING.clear();
    }
}
