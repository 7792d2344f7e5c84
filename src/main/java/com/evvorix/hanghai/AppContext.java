/*
 * Application subclass whose onCreate, after the framework's own setup, starts JPush push
 * messaging with its debug logging turned off.
 */
package com.evvorix.hanghai;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class AppContext extends Application {
    public static final String TAG = "AppContext";

    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // JPush
        JPushInterface.setDebugMode(false);// 正式版的时候设置false，关闭调试
        JPushInterface.init(this);
    }
}
