/*
 * Stand-in for the Weibo SDK, which no registry serves: sign-in through the Weibo app, a
 * sign-in service: it is asked by startActivityForResult, and its result reaches the listener
 * through authorizeCallBack.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.SSO");
        intent.setPackage("com.sina.weibo");
        intent.putExtra("appKey", auth.appKey);
        intent.putExtra("redirectUri", auth.redirectUrl);
        intent.putExtra("scope", auth.scope);
        intent.putExtra("packagename", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null)
            return;
        if (resultCode == Activity.RESULT_OK && data != null)
            listener.onComplete(data.getExtras());
        else
            listener.onCancel();
    }
}
