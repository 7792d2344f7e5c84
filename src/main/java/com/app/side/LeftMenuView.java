/*
 * Builds a vertical list of text rows, one per item, where the row index is the tab number. A
 * click stores that tab in the static currentTab before it notifies the listener, so code that
 * reads getCurrentTab, such as MyMoveView's touch handling, sees the new tab.
 */
package com.app.side;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// 左侧菜单：每项一个 tab，点击后成为当前 tab
public class LeftMenuView extends LinearLayout {
    public interface OnTabListener {
        void onTab(int tab);
    }

    /**
     * Static, so there is one current tab for the whole process, and each new menu resets it to 0,
     * the first row.
     */
    private static int currentTab;

    public LeftMenuView(Context context, String[] items, final OnTabListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF263238);
        currentTab = 0;
        for (int i = 0; i < items.length; i++) {
            final int tab = i;
            TextView tv = new TextView(context);
            tv.setText(items[i]);
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(18);
            tv.setPadding(32, 24, 32, 24);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the callback, so the listener can already rely on getCurrentTab.
                    currentTab = tab;
                    listener.onTab(tab);
                }
            });
            addView(tv);
        }
    }

    public static int getCurrentTab() {
        return currentTab;
    }
}
