/*
 * Stores string settings in the app-private SharedPreferences file PX. load returns def when the
 * key is missing, and save writes synchronously with commit while ignoring its result. The
 * device-UUID pair are load and save bound to one fixed key.
 */
package com.px.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class Tool_setting {
    public static final String KEY_ANDROID_ID = "android_id";

    public static String load(Context main, String key, String def) {
        SharedPreferences sharePreferences = main.getSharedPreferences("PX",
                Context.MODE_PRIVATE); // 只有本程序能修改
        return sharePreferences.getString(key, def);

    }

    public static void save(Context main, String key, String value) {
        SharedPreferences sharePreferences = main.getSharedPreferences("PX",
                Context.MODE_PRIVATE); // 只有本程序能修改
        SharedPreferences.Editor ed = sharePreferences.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static String getDeviceUUID(Context context) {
        // Returns an empty string until saveDeviceUUID has stored a value.
        return load(context, KEY_ANDROID_ID, "");
    }

    public static void saveDeviceUUID(Context context, String androidId) {
        save(context, KEY_ANDROID_ID, androidId);
    }
}
