/*
 * Turns page timings and counted events into BQMMEvent records and saves each one through EmojiDao
 * as soon as it is built. startPage records a start time for a page name, and a matching endPage
 * turns the elapsed time into a "pageView" event. Count events carry optional parameters
 * serialized to a JSON string.
 */
package com.ixdetec.bqmmsdk.sdk.analytics;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Replaced with a new EmojiDao on every send, so it holds only the last instance.
     */
    private EmojiDao dao;

    // 保存进入页面时的时间
    private Map<String, Long> pageStartTimes;

    public EventTracker() {
        pageStartTimes = new HashMap<>();
    }

    private BQMMEvent buildEvent(String eventTitle, String eventType, String timestamp,
                                 BQMMEventParam param) {

        BQMMEvent event = new BQMMEvent();
        event.setEvent_title(eventTitle);
        event.setEvent_type(eventType);
        event.setTimestamp(timestamp);
        if (param != null) {
            String paramString = toJson(param);
            event.setEvent_param(paramString);
        }
        return event;
    }

    private boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private String toJson(BQMMEventParam param) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both index and promotion use -1 to mean unset, and string fields that are null or
            // empty are also left out.
            if (param.getIndex() != -1) {
                jsonObject.put("index", param.getIndex());
            }
            if (!isEmpty(param.getDuration())) {
                jsonObject.put("duration", param.getDuration());
            }
            if (!isEmpty(param.getEmojiCode())) {
                jsonObject.put("emojiCode", param.getEmojiCode());
            }
            if (!isEmpty(param.getEmojiId())) {
                jsonObject.put("emojiId", param.getEmojiId());
            }
            if (!isEmpty(param.getIsNew())) {
                jsonObject.put("isNew", param.getIsNew());
            }
            if (!isEmpty(param.getPackageId())) {
                jsonObject.put("packageId", param.getPackageId());
            }
            if (param.getPromotion() != -1) {
                jsonObject.put("promotion", param.getPromotion());
            }
            if (!isEmpty(param.getCategoryId())) {
                jsonObject.put("categoryId", param.getCategoryId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void endPage(Context context, String pageName) {

        if (pageStartTimes.get(pageName) == null || pageStartTimes.get(pageName) == -1) {

            return;
        }

        long end = System.currentTimeMillis();
        // Example: a start of 1000 and an end of 4500 gives duration "3500", and the event
        // timestamp is "4500".
        long duration = end - pageStartTimes.get(pageName);
        BQMMEventParam param = new BQMMEventParam();
        param.setDuration(String.valueOf(duration));
        BQMMEvent event = buildEvent(pageName, "pageView", end + "", param);
        pageStartTimes.put(pageName, -1l);
        send(context, event);
    }

    public void startPage(Context context, String pageName) {

        long start = System.currentTimeMillis();
        // Calling startPage again before endPage overwrites the earlier start, so only the latest
        // interval is reported.
        pageStartTimes.put(pageName, start);
    }

    public void countEventWithParam(Context context, String event, BQMMEventParam param) {

        BQMMEvent bqmmEvent = buildEvent(event, "count", System.currentTimeMillis() + "", param);
        send(context, bqmmEvent);
    }

    public void countEvent(Context context, String event) {

        BQMMEvent bqmmEvent = buildEvent(event, "count", System.currentTimeMillis() + "", null);
        send(context, bqmmEvent);
    }

    private void send(Context context, BQMMEvent event) {

        // Events are stored locally here and are not sent over the network by this class.
        dao = new EmojiDao(context);
        dao.saveEvent(event);
    }
}
