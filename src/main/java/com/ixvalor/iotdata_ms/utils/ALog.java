package com.ixvalor.iotdata_ms.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志 (android.util.Log with the tag "ALog" unless one is given)
 */
public class ALog {
    private static final String TAG = "ALog";

    private ALog() {
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Object tag, Object msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void eTag(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logs JSON indented, at debug level */
    public static void json(String json) {
        json(Log.DEBUG, json);
    }

    /** Logs JSON indented at the given Log priority; text that is no JSON is logged as it is */
    public static void json(int priority, String json) {
        Log.println(priority, TAG, pretty(json));
    }

    private static String pretty(String json) {
        if (json == null) {
            return "null";
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
