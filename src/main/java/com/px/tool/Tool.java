/*
 * Scales bitmaps and text images from a 720x1280 reference layout to the real screen. init_scale
 * must run first with an AppCompatActivity: it fills screenW, screenH and the scale factors, and
 * builds the shared matrix mx when the screen differs from the reference. The bitmap helpers read
 * these statics. Several helpers decode a resource, draw it through a Matrix onto a new ARGB_8888
 * bitmap of the target size and return that new bitmap; draw_halfback instead paints into the
 * bitmap it is given.
 */
package com.px.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Field;

public class Tool {
    /**
     * w00 is the width that scale divides by and w0 the width for scalex, both 720. Every other
     * float and int here is 0 until init_scale runs, except scale, which starts at 1.
     */
    public static float scale = 1, scalex, scaley, w0 = 720, h0 = 1280, w00 = 720;
    public static int screenW, screenH;
    public static int statusH;
    /**
     * init_scale assigns this only when the screen differs from the reference size.
     */
    static Matrix mx;


    public static void init_scale(Context main) {

        // The cast means main must be an AppCompatActivity; any other Context throws
        // ClassCastException.
        Display display = ((AppCompatActivity) main).getWindowManager().getDefaultDisplay();
        float h = display.getHeight();
        float w = display.getWidth();
        screenW = (int) w;
        screenH = (int) h;
        // An exact 720x1280 screen keeps every factor at 1 and leaves mx untouched.
        if (h == h0 && w == w0) {
            scale = 1;
            scalex = 1;
            scaley = 1;
        } else {
            // Example: a 1080x1920 screen gives scale, scalex and scaley all 1.5, while 1080x2340
            // gives scaley about 1.83, so the x and y factors can differ.
            scale = w / w00;
            scalex = w / w0;
            scaley = h / h0;
            mx = new Matrix();
            mx.setScale(scale, scale);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context activity) {
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = 0;
        try {
            // Looks up the hidden framework dimension id by reflection, then resolves it to
            // pixels; any failure leaves the result at 0, which is also what statusH caches.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        statusH = statusBarHeight;
        return statusBarHeight;
    }

    static Bitmap drawText(String msg) {

        // The bitmap is one text size high and one text size per character wide; at scale 1.5, abc
        // gives 45 px text on a 135x45 bitmap, and an empty msg gives zero width, which
        // createBitmap rejects.
        int textSize = (int) (30 * scale);
        Bitmap bmp = Bitmap.createBitmap(msg.length() * textSize, textSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(msg, 0, textSize, mPaint);
        return bmp;
    }


    /**
     * Scales by the shared mx prepared in init_scale.
     */
    public static Bitmap fit_bmp_size(Bitmap in) {
        return Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mx, true);
    }

    public static Bitmap fit_bmp_size(Bitmap in, int width, int height) {
        // Stretches to width by height design units times scale, ignoring aspect ratio: width 100
        // and height 50 at scale 1.5 give a 150x75 bitmap, and a 300x300 input is drawn with
        // factors 0.5 and 0.25.
        Bitmap bmp = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Matrix mx = new Matrix();
        mx.setScale(width * Tool.scale / in.getWidth(), height * Tool.scale / in.getHeight());
        canvas.drawBitmap(in, mx, mPaint);
        return bmp;
    }
    static Bitmap fit_bmp_sizeremain(Bitmap in) {
    	
        // Returns the input bitmap as is.
        return in;
        
    }

    static Bitmap fit_bmp_size(Bitmap in, int width) {

        // keeps the aspect ratio: height follows the width scale
        Bitmap bmp = Bitmap.createBitmap((int) (width * scale), (int) (in.getHeight() * (width * 1.0 / in.getWidth()) * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Matrix mx = new Matrix();
        // Both axes use the same factor: a 200x100 input with width 100 at scale 1.5 gives factor
        // 0.75 and a 150x75 result.
        mx.setScale(width * Tool.scale / in.getWidth(), width * Tool.scale / in.getWidth());
        canvas.drawBitmap(in, mx, mPaint);
        return bmp;
    }

    static Drawable bmptodrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap init_bmpTool(Resources r, int resource) {
        Bitmap bmp = BitmapFactory.decodeResource(r, resource);
        // Decodes the resource, then scales it with the shared mx.
        return fit_bmp_size(bmp);
    }


    static Bitmap init_bmpToolremain(Resources r, int resource) {
        // Same steps as init_bmpTool, but package-private.
        Bitmap bmp = BitmapFactory.decodeResource(r, resource);
        return fit_bmp_size(bmp);
    }

    public static Bitmap init_bmpToolFullSreen(Resources r, int resource) {
        Bitmap bmp = BitmapFactory.decodeResource(r, resource);
        // Stretches to the full screen size recorded by init_scale, ignoring aspect ratio; before
        // init_scale runs, screenW and screenH are 0 and createBitmap rejects that size.
        Bitmap bmp2 = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bmp2);
        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        Matrix mx2 = new Matrix();

        mx2.setScale((float) (screenW * 1.0 / bmp.getWidth()), (float) (screenH * 1.0 / bmp.getHeight()));
        Log.d("init_bmpToolFullSreen", "w" + (float) (screenW * 1.0 / bmp.getWidth()) + "h" + (screenH * 1.0 / bmp.getHeight()));
        canvas2.drawBitmap(bmp, mx2, mPaint2);
        Log.d("init_bmpToolFullSreen", "w" + (bmp.getWidth()) + "h" + (bmp.getHeight()));
        Log.d("init_bmpToolFullSreen", "w" + (screenW) + "h" + (screenH));

        return bmp2;
    }

    static SpannableString getsptext(String text) {
        SpannableString spenstringitem = new SpannableString(text);
        StrikethroughSpan strikethroughSpan2 = new StrikethroughSpan();
        // Strikes through the whole text.
        spenstringitem.setSpan(strikethroughSpan2, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spenstringitem;
    }

    public static Bitmap draw_halfback(Bitmap bitmap_zhuan) {
        // 先复制原图，涂黑后再把它半透明地画回去
        Bitmap src = bitmap_zhuan.copy(bitmap_zhuan.getConfig(), false);

        // Draws into bitmap_zhuan itself, so it must be mutable, while the copy keeps the original
        // pixels.
        Canvas canvas2 = new Canvas(bitmap_zhuan);
        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        // Alpha 100 of 255 keeps about 39 percent of each channel over black, so a channel value
        // of 200 becomes about 78.
        mPaint2.setAlpha(100);

        canvas2.drawColor(Color.BLACK);


        canvas2.drawBitmap(src, 0, 0, mPaint2);

        return bitmap_zhuan;

    }

    //	@param width the target width of the bitmap
    //	@param height the target height of the bitmap
    public static Bitmap init_bmpBaseOnScreen(Resources r, int resource,
                                              int width, int height) {
        Bitmap bmp = BitmapFactory.decodeResource(r, resource); // bmp is
        // read-only
        Bitmap bmp2 = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bmp2);
        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        Matrix mx2 = new Matrix(); // copy a new one
        // Stretches to exactly width by height pixels without applying scale: a 200x100 resource
        // drawn to 400x400 uses factors 2 and 4.
        mx2.setScale((float) (width * 1.0 / bmp.getWidth()),
                (float) (height * 1.0 / bmp.getHeight()));
        canvas2.drawBitmap(bmp, mx2, mPaint2);

        return bmp2;
    }

    public static Bitmap init_bmpToolscaleXY(Resources r, int resource,
                                             float wratio, float hratio) {
        // The target size and draw factors are scalex times wratio and scaley times hratio; a
        // 100x100 resource with scalex 1.5, scaley 1.8 and both ratios 1 becomes 150x180. Before
        // init_scale runs, scalex and scaley are 0, which gives an empty size.
        Bitmap bmp = BitmapFactory.decodeResource(r, resource); // bmp is
        // read-only

        Bitmap bmp2 = Bitmap.createBitmap(
                (int) (bmp.getWidth() * scalex * wratio),
                (int) (bmp.getHeight() * scaley * hratio),
                Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bmp2);
        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        Matrix mx2 = new Matrix(); // copy a new one
        mx2.setScale(scalex * wratio, scaley * hratio);
        canvas2.drawBitmap(bmp, mx2, mPaint2);

        return bmp2;
    }
}
