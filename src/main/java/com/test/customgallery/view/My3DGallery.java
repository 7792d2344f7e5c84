/*
 * Gallery that tilts, shifts in depth and fades each child by its distance from the gallery
 * center, using a Camera to build a per-child matrix in getChildStaticTransformation. The center
 * is cached in onSizeChanged, and a fling advances one item by posing as a D-pad key press.
 */
package com.test.customgallery.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class My3DGallery extends Gallery {
    private int galleryCenterPoint;

    private Camera camera;

    public My3DGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag the framework would not call getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
        camera = new Camera();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        galleryCenterPoint = getGalleryCenterPoint();
    }

    private int getGalleryCenterPoint() {
        return (getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
    }

    private int getImageCenterPoint(View view) {
        return view.getWidth() / 2 + view.getLeft();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        int imageCenterPoint = getImageCenterPoint(child);
        /*
         * 依照获取到的控件中心与 Gallery 中心的距离，计算处于 -50 ~ 50 的偏移角度
         */
        int offset = galleryCenterPoint - imageCenterPoint;
        // The angle is the offset in child widths times 50: a 200-pixel child whose center sits
        // 100 pixels left of the gallery center gets 25 degrees; beyond one width it is clamped to
        // 50 or -50.
        int degree = galleryCenterPoint == imageCenterPoint ? 0 : (int) ((offset / (float) child.getWidth()) * 50);
        if (Math.abs(degree) > 50) {
            degree = degree > 0 ? 50 : -50;
        }
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        // The cast requires every child to be an ImageView.
        setItemTransformation((ImageView) child, degree, transformation);
        return true;
    }

    private void setItemTransformation(ImageView imageView, int degree, Transformation transformation) {
        camera.save();
        // Depth is 100 plus the truncated 1.5 times the angle minus 250, giving -150 at 0 degrees,
        // -112 at 25 and -75 at 50; alpha drops from 255 to 192 at 25 and 130 at 50.
        camera.translate(0, 0, 100);
        camera.translate(0, 0, (int) (1.5 * Math.abs(degree) - 250));
        imageView.setAlpha((int) (255 - 2.5 * Math.abs(degree)));
        camera.rotateY(degree);
        final Matrix matrix = transformation.getMatrix();
        camera.getMatrix(matrix);
        // Shifting to the image center before and back after makes the rotation pivot on the
        // middle of the image, not its top-left corner.
        matrix.preTranslate(-(imageView.getWidth() / 2), -(imageView.getHeight() / 2));
        matrix.postTranslate(imageView.getWidth() / 2, imageView.getHeight() / 2);
        camera.restore();
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // A finger moving right maps to DPAD_LEFT, so each fling moves the selection one item
        // regardless of velocity.
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
