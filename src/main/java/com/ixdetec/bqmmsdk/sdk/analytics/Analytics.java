/*
 * Static entry point for analytics that forwards page timing and count events to one EventTracker
 * shared by all callers. Calls that lack a required argument are logged and dropped, not
 * forwarded.
 */
package com.ixdetec.bqmmsdk.sdk.analytics;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class Analytics {

    /**
     * Built once in the static initializer, so page start times recorded by one caller are visible
     * to every other caller.
     */
    private static final EventTracker tracker;

    static {
        tracker = new EventTracker();
    }

    public static void endPage(Context context, String pageName) {

        // A null context would fail later when the event is saved, so the page-end call is dropped
        // here.
        if (context == null) {
            KJLoger.debug("unexpected null context in onPause");
            return;
        }

        tracker.endPage(context, pageName);
    }

    public static void startPage(Context context, String pageName) {

        if (context == null) {
            KJLoger.debug("unexpected null context in onResume");
            return;
        }

        tracker.startPage(context, pageName);
    }

    public static void countEvent(Context context, String event) {

      // Unlike the page methods, this passes the context on without a null check.
      tracker.countEvent(context, event);
    }

    public static void countEventWithParam(Context context, String event, BQMMEventParam param) {

        // A missing param drops the whole event; countEvent is the way to record an event that has
        // no parameters.
        if (param == null) {
            KJLoger.debug("event param is null");
            return;
        }
        tracker.countEventWithParam(context, event, param);
    }
}
