/*
 * Stand-in for the JPush SDK, a push service that can't be had here. It keeps the settings the app
 * gives it and receives no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode)
            Log.d("JPush", "init " + context.getPackageName());
    }
}
