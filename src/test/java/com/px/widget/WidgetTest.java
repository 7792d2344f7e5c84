/*
 * Checks three custom widgets with native graphics, so pixels are really drawn. The first check is
 * that XEditText's right-icon tap is counted when the field sits inside padded parents. The second
 * is that Iv_btn shows a different image while pressed once set_BmpID2 supplies the down image.
 * The third is that Tool.draw_halfback darkens white. Taps go through the window's decor view so
 * each parent translates the coordinates, as they would on a device.
 */
package com.px.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvorix.hanghai.R;
import com.px.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the buttons and images are drawn for real
public class WidgetTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    // A tap at x within the view, dispatched from the window as a device does.
    void tap(View v, int x) {
        // getLocationInWindow gives the view's offset in the window. Adding it turns the
        // view-local x, and a y of 5, into window coordinates.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = a.getWindow().getDecorView();
        // Both a down and an up are sent because a tap needs the pair.
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 5));
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + x, at[1] + 5));
    }

    @Test
    public void editTextIconTapCountsInAFieldAwayFromTheLeftEdge() {
        FrameLayout outer = new FrameLayout(a);
        // The 100 px padding sits on the outer parent, so the field's left is 0 inside inner but
        // 100 in the window.
        outer.setPadding(100, 0, 0, 0);
        FrameLayout inner = new FrameLayout(a);
        XEditText et = new XEditText(a);
        et.setCompoundDrawablesWithIntrinsicBounds(null, null, a.getDrawable(R.drawable.ic_pw_go), null);
        // The field is 200 wide and 80 high, with the icon at its right end.
        inner.addView(et, 200, 80);
        outer.addView(inner);
        a.setContentView(outer);
        // Idling runs the pending layout, so the field has its position and size before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] clicks = {0};
        et.setDrawableRightListener(view -> clicks[0]++);
        tap(et, 100);
        // x = 100 is the middle of the 200 px field, away from the icon, so no click is counted.
        assertEquals(0, clicks[0]);
        tap(et, 195);
        // x = 195 falls within the last few pixels, over the icon, and counts exactly one click.
        assertEquals(1, clicks[0]);
    }

    /**
     * The button is drawn into a 400 by 80 bitmap and the ARGB colour at its centre (200, 40) is
     * returned.
     */
    static int centre(Iv_btn b) {
        Bitmap out = Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888);
        b.draw(new Canvas(out));
        return out.getPixel(200, 40);
    }

    @Test
    public void buttonGivenItsDownImageLaterShowsItWhilePressed() {
        // The attribute set gives only the up image; the down image arrives later through
        // set_BmpID2.
        Iv_btn btn = new Iv_btn(a, Robolectric.buildAttributeSet().addAttribute(R.attr.btn_up, "@drawable/btn_login_up").build());
        btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.set_BmpID2(R.drawable.btn_login_up, R.drawable.btn_login_down);
        int up = centre(btn);
        // A press at (5, 5) must change the centre pixel from its value before the press.
        btn.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertNotEquals(up, centre(btn));
    }

    @Test
    public void halfBackDarkensTheImageItDrawsOn() {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // A white 4 by 4 bitmap comes back with a red channel of about 100, within 2, instead of
        // 255.
        assertEquals(100, Color.red(Tool.draw_halfback(b).getPixel(1, 1)), 2);
    }
}
