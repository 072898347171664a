package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Kochava tracker (not served here): it sends nothing anywhere. Once configured it logs each
 * event with its fields under the tag {@value #TAG}.
 */
public final class Tracker {
    public static final int EVENT_TYPE_PURCHASE = 6;
    public static final int LOG_LEVEL_INFO = 3;
    public static final String TAG = "Kochava";
    private static Configuration configuration;

    public static void configure(Configuration configuration) {
        Tracker.configuration = configuration;
        Log.i(TAG, "configured " + configuration.appGuid);
    }

    public static void sendEvent(Event event) {
        if (configuration != null) {
            Log.i(TAG, "event " + event.fields);
        }
    }

    public static final class Configuration {
        private String appGuid;

        /**
         * The context is ignored in this stub, while Kochava's configuration keeps it to reach the
         * device.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        /**
         * setLogLevel ignores its argument in this stub, unlike Kochava's, where the level decides
         * how much the SDK logs.
         */
        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }

    public static final class Event {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Event(String name) {
            fields.put("event", name);
        }

        public Event(int type) {
            fields.put("type", type);
        }

        private Event set(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Event setContentType(String contentType) {
            return set("contentType", contentType);
        }

        public Event setDescription(String description) {
            return set("description", description);
        }

        public Event setContentId(String contentId) {
            return set("contentId", contentId);
        }

        public Event setName(String name) {
            return set("name", name);
        }

        public Event setPrice(double price) {
            return set("price", price);
        }
    }
}
