/*
 * Keeps a registry of views, keyed by tab and name, whose own drags must not toggle the side menu.
 * MyMoveView asks isIgnored at each touch-down with the current tab and the raw touch point, and a
 * visible registered view under that point vetoes the swipe.
 */
package com.app.side;

import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

// 在某个 tab 中自己处理滑动的视图：从这些视图上开始的滑动不打开或关闭菜单
public class IgnoreMove {
    private static final Map<String, IgnoreView> views = new HashMap<>();

    public static class IgnoreView {
        int tab;
        View view;

        public void init(int tab, String name, View view) {
            this.tab = tab;
            this.view = view;
            // A second init with the same tab and name replaces the earlier entry under the same
            // key.
            views.put(tab + "/" + name, this);
        }
    }

    // 屏幕坐标 (x, y) 是否落在当前 tab 登记的某个可见视图上
    public static boolean isIgnored(int tab, float x, float y) {
        Rect r = new Rect();
        for (IgnoreView iv : views.values()) {
            if (iv.tab == tab && iv.view.isShown() && iv.view.getGlobalVisibleRect(r)
                    && r.contains((int) x, (int) y))
                return true;
        }
        return false;
    }
}
