/*
 * Wraps the share_popup layout in a full-width focusable popup. Its four buttons share one click
 * listener, which tells them apart by view. The caller adds a dimming view to frame before showing
 * the popup, and every dismissal removes that view again.
 */
package com.evvorix.hanghai;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

// 分享弹窗：微信好友、朋友圈、新浪微博、短信；关闭时移去背后的暗色背景
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(Context context, View.OnClickListener listener, final FrameLayout frame, final View background) {
        super(LayoutInflater.from(context).inflate(R.layout.share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.wechat).setOnClickListener(listener);
        view.findViewById(R.id.wechat_circle).setOnClickListener(listener);
        view.findViewById(R.id.sina).setOnClickListener(listener);
        view.findViewById(R.id.sms).setOnClickListener(listener);
        // With a background set and outside touches allowed, a touch outside the popup dismisses
        // it and runs the listener below.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                frame.removeView(background);
            }
        });
    }
}
