/*
 * Tests My3DGallery's per-child rotation and fade, and its fling. gallery() gives it a five-item
 * adapter of 200 by 100 image views, attaches it to an activity at the given width, and lays it
 * out. alphaAt lays out a lone child centred at x and reads the alpha the gallery leaves on it.
 * scroll() moves the fake clock frame by frame so a fling's animation runs to its end.
 */
package com.test.customgallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class My3DGalleryTest {

    static My3DGallery gallery(int width) {
        // A null AttributeSet builds the gallery with default attributes.
        My3DGallery g = new My3DGallery(RuntimeEnvironment.getApplication(), null);
        g.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 5;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = new ImageView(parent.getContext());
                // Gallery.LayoutParams fix each item at 200 by 100, the same child width alphaAt
                // assumes.
                iv.setLayoutParams(new Gallery.LayoutParams(200, 100));
                return iv;
            }
        });
        Robolectric.buildActivity(Activity.class).setup().get()
                .setContentView(g, new ViewGroup.LayoutParams(width, 100));
        // Idling runs layout, so the adapter's views exist and an item is selected.
        shadowOf(Looper.getMainLooper()).idle();
        return g;
    }

    // The alpha left on a child 200 wide whose centre lies at x in a gallery 720 wide.
    static int alphaAt(My3DGallery g, int x) {
        // The child never joins the gallery; only its layout bounds matter to the transformation.
        ImageView child = new ImageView(RuntimeEnvironment.getApplication());
        // Left x - 100 and right x + 100 put the child's centre at x.
        child.layout(x - 100, 0, x + 100, 100);
        Transformation t = new Transformation();
        // True means a transformation was applied, and it must be a matrix one.
        assertTrue(g.getChildStaticTransformation(child, t));
        assertEquals(Transformation.TYPE_MATRIX, t.getTransformationType());
        return child.getImageAlpha();
    }

    @Test
    public void childrenTurnAndFadeByDistanceFromCentre() {
        My3DGallery g = gallery(720);
        // 360 is the centre of a 720 wide gallery, so nothing is faded.
        assertEquals(255, alphaAt(g, 360));
        // 100 off centre on a child 200 wide: 25 degrees
        assertEquals((int) (255 - 2.5 * 25), alphaAt(g, 260));
        // 100 px to the right gives the same 192 as 100 px to the left, since 255 - 62.5 = 192.5
        // truncates to 192.
        assertEquals((int) (255 - 2.5 * 25), alphaAt(g, 460));
        // far off: the angle stays at 50
        assertEquals(130, alphaAt(g, -400));
        // At the capped angle, 255 - 2.5 * 50 = 130 on either side.
        assertEquals(130, alphaAt(g, 1500));
    }

    @Test
    public void flingMovesOneItem() {
        My3DGallery g = gallery(720);
        assertEquals(0, g.getSelectedItemPosition());
        long t = SystemClock.uptimeMillis();
        // A down at x 600 and a move to x 100 50 ms later make a leftward drag.
        MotionEvent from = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0);
        MotionEvent to = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0);
        // Even a fast leftward fling moves the selection on by just one item, from 0 to 1.
        assertTrue(g.onFling(from, to, -20000, 0));
        // The fling only starts the scroll, so the frames must run before the new selection can be
        // read.
        scroll();
        assertEquals(1, g.getSelectedItemPosition());
        // The reversed events and the positive velocity take the selection back to 0.
        assertTrue(g.onFling(to, from, 20000, 0));
        scroll();
        assertEquals(0, g.getSelectedItemPosition());
    }

    // Gallery's scroll reposts itself at once until its time is up: run it frame by frame
    static void scroll() {
        // 100 frames of 16 ms each give 1.6 s of simulated time. runOneTask runs one posted frame
        // after each clock advance.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
