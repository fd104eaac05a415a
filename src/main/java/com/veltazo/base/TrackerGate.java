package com.veltazo.base;

import app.analytics.AnalyticsSink;

/** Sends the analytics events collected so far. */
public class TrackerGate {

    public static void flush() {
        AnalyticsSink.flushEvents();
    }
}
