/*
 * Edit text that reports a lift of the finger over its right compound drawable to a registered
 * listener and passes every other touch on to normal editing.
 */
package com.px.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XEditText extends AppCompatEditText {

    /**
     * Indices into getCompoundDrawables, whose array is ordered left, top, right, bottom.
     */
    final int DRAWABLE_LEFT =0;
    final int DRAWABLE_TOP =1;
    final int DRAWABLE_RIGHT =2;
    final int DRAWABLE_BOTTOM =3;

    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //设置左侧图标点击监听
    public void setDrawableLeftListener(DrawableLeftListener listener)
    {
        this.mLeftListener = listener;
    }

    //设置右侧图标点击监听
    public void setDrawableRightListener(DrawableRightListener listener)
    {
        this. mRightListener= listener;
    }

    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting is checked, so down and move events are always handled by the
        // base class.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mRightListener != null)
            {
                // Null when no right drawable is set, which skips the listener.
                Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                // The hit zone is the drawable's width back from the field's own right edge, in the
                // field's coordinates, e.g. width 700 and drawable width 48 give x ≥ 652.
                if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width()))
                {
                    mRightListener.onDrawableRightClick(this);
                    // Returning true here means the base class does not also handle this release.
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
