/*
 * Stacks the menu under the content in a FrameLayout and opens the menu by showing it and shifting
 * the content right by 70% of the width. Touches pass through to the content until a horizontal
 * drag goes past the touch slop from a start outside any IgnoreMove view of the current tab. The
 * gesture then goes to onTouchEvent, where the lift opens or closes the menu.
 */
package com.app.side;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

// 侧滑视图：左侧菜单在下，内容在上；内容右移露出菜单
public class MyMoveView extends FrameLayout {
    private final View menu;
    private View content;
    private float downX;
    private boolean ignore;
    private final int touchSlop;

    public MyMoveView(Context context, View menu) {
        super(context);
        this.menu = menu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added first, so any content added later draws above it.
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu.setVisibility(GONE);
    }

    public void setContent(View view) {
        if (content != null)
            removeView(content);
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    private boolean menuShown() {
        return menu.getVisibility() == VISIBLE;
    }

    // 菜单打开时内容右移，露出菜单
    private void place() {
        // For example, a width of 1080 px moves the content 756 px; before layout the width is 0,
        // so the content does not move.
        content.setTranslationX(menuShown() ? getWidth() * 0.7f : 0);
    }

    // 打开或关闭左侧菜单
    public void showHideLeftMenu() {
        menu.setVisibility(menuShown() ? GONE : VISIBLE);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false for the down lets it reach the children, so taps still work on the
        // content.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            ignore = IgnoreMove.isIgnored(LeftMenuView.getCurrentTab(), ev.getRawX(), ev.getRawY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return !ignore && Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !ignore) {
            // Only a drag against the current state acts: 200 px right with the menu hidden opens
            // it, and 200 px left with it shown closes it, while a right drag on an open menu does
            // nothing.
            float dx = ev.getX() - downX;
            // 右滑打开，左滑关闭
            if (Math.abs(dx) > touchSlop && (dx > 0) != menuShown())
                showHideLeftMenu();
        }
        // Claiming every event keeps the rest of the gesture here, also when no child took the
        // down.
        return true;
    }
}
