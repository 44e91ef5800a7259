package com.ixvalor.iotdata_ms.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存 (SharedPreferences "iotdata_ms"): put(..) returns the editor, so callers finish with
 * commit() or apply().
 */
public class SpUtils {
    private static final String NAME = "iotdata_ms";
    private static volatile SpUtils instance;

    private SpUtils() {
    }

    /** Looked up on each use, so it always belongs to the running application */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils();
                }
            }
        }
        return instance;
    }

    /** Saves a String, Boolean, Integer, Long or Float; anything else as its text */
    public SharedPreferences.Editor put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        return editor;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public SharedPreferences.Editor remove(String key) {
        return sp().edit().remove(key);
    }
}
