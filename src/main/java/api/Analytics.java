/*
 * Batches events into one report request per main-thread turn. reportEvent stamps each event with
 * its code, params, depend data and time and adds it to the shared cache. Only the add that makes
 * the cache non-empty posts flush, so a burst of events yields one post. flush copies and clears
 * the cache under its lock, then sends the copy through ApiClient as an "events" list.
 */
package api;

import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.MainThreadHandler;
import net.ApiResponseCallback;

/**
 * Sends the SDK's events to the ad server. Events wait in cache and go out together on the next
 * main-thread turn; each carries the depend data of the ad it belongs to.
 */
public class Analytics {

    public static class Holder {
        /**
         * Created on first access of Holder and shared by every caller.
         */
        public static final Analytics INSTANCE = new Analytics();
    }

    /**
     * Depend data of the ad on screen, set when its landing page opens.
     */
    public ReportDependData reportDependData;

    /**
     * Depend data of other ads, built once per ad id.
     */
    public final Map<String, ReportDependData> dependDataMap = new HashMap<>();

    /**
     * Events not yet sent. Cleared when a new ad opens, so the last ad's pending events are
     * dropped.
     */
    public final List<Map<String, Object>> cache = Collections.synchronizedList(new ArrayList<>());

    public static void reportEvent(String eventCode) {
        reportEvent(eventCode, Collections.emptyMap());
    }

    public static void reportEvent(String eventCode, Map<String, ?> params) {
        // Uses whatever reportDependData holds at call time, which may be null.
        reportEvent(Holder.INSTANCE.reportDependData, eventCode, params);
    }

    public static void reportEvent(ReportDependData dependData, String eventCode, Map<String, ?> params) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventCode", eventCode);
        event.put("params", params);
        event.put("dependData", dependData);
        // The time is taken when the event is queued, not when it is sent.
        event.put("time", System.currentTimeMillis());
        List<Map<String, Object>> cache = Holder.INSTANCE.cache;
        // The add and the size check happen together under the lock, so exactly the first event
        // after an empty cache schedules a flush.
        synchronized (cache) {
            cache.add(event);
            if (cache.size() == 1) {
                MainThreadHandler.handler.post(Analytics::flush);
            }
        }
    }

    static void flush() {
        List<Map<String, Object>> events;
        List<Map<String, Object>> cache = Holder.INSTANCE.cache;
        synchronized (cache) {
            // The cache can be empty here when it was cleared before this post ran.
            if (cache.isEmpty()) {
                return;
            }
            // The copy is sent outside the lock; events added meanwhile start a new batch with
            // their own post.
            events = new ArrayList<>(cache);
            cache.clear();
        }
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.reportEvent(apiClient.buildRequestBody(Collections.singletonMap("events", events)))
                .enqueue(new ApiResponseCallback<>());
    }
}
