/*
 * Image view that draws a released or a pressed bitmap centred in a w×h box, with optional white
 * text centred on top. init_para reads the XML attributes once at construction: the released
 * image, an optional pressed image, a clickable switch, the text and its size. When a pressed
 * image exists, touches flip is_press and redraw, so onDraw picks the other bitmap; onMeasure
 * reports w and h unless the parent fixes the size. The setters replace the bitmap, reset w and h
 * and write them into the current layout params, so they need the view to have layout params
 * already.
 */
package com.px.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.px.tool.Tool;
import com.evvorix.hanghai.R;

public class Iv_btn extends AppCompatImageView {

    Context ctx;
    AttributeSet attrs;

    /**
     * When true, touches go straight to the base class and the pressed image is never shown.
     */
    boolean clickable;
    private boolean is_press;
    /**
     * True only when a pressed bitmap was loaded, which is what lets onDraw draw bmp_on once
     * is_press is set.
     */
    private boolean is_btn;

    int w;
    int h;


    Bitmap bmp_off;
    Bitmap bmp_on=null;

    Resources res;//获取资源

    String text;
    int textSize;
    int mAscent;



    public Iv_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx =context;
        this.attrs =attrs;
        this.res =ctx.getResources();
		/*
		 * 初始化其他参数
		 */
        init_para();

        is_press =false;
    }

    void init_para(){
		/*
		 * 从attrs中初始化参数
		 */
        TypedArray ta = ctx.obtainStyledAttributes(attrs,
                R.styleable.iv_btn);

        int id_btn_up = ta.getResourceId(R.styleable.iv_btn_btn_up,R.drawable.ic_launcher);
        // -1 marks that no pressed image was given; it decides is_btn below.
        int id_btn_down = ta.getResourceId(R.styleable.iv_btn_btn_down,-1);
        clickable = ta.getBoolean(R.styleable.iv_btn_btn_clickable,false);
        text =ta.getString(R.styleable.iv_btn_btn_text);
        textSize =ta.getInt(R.styleable.iv_btn_btn_textSize,20);
        // The size is scaled by Tool.scale, e.g. 20 with a scale of 1.5 becomes 30.
        textSize =(int)(textSize * Tool.scale);

        ta.recycle();

		/*
		 * 图片初始化
		 */

        if(id_btn_down == -1){
            is_btn =false;
        }else{
            is_btn =true;
        }

        bmp_off = Tool.init_bmpTool(res,id_btn_up);
        if(is_btn){
            bmp_on = Tool.init_bmpTool(res,id_btn_down);
        }

        // The box fits both images: released 100×40 and pressed 120×36 give w=120, h=40.
        if(bmp_on!=null){
            w =Math.max
                    (bmp_off.getWidth(), bmp_on.getWidth());
            h =Math.max
                    (bmp_off.getHeight(), bmp_on.getHeight());
        }else{
            w =bmp_off.getWidth();
            h =bmp_off.getHeight();
        }

    }





    public void set_Text(String text){
        this.text = text;
        // Only the width is reset, from the released bitmap; h keeps its value.
        w = bmp_off.getWidth();
        ViewGroup.LayoutParams lp = getLayoutParams();

        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);

        invalidate();
    }

    public void set_Bmp(Bitmap b){
        this.bmp_off = b;

        w = bmp_off.getWidth();
        h = bmp_off.getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);

        invalidate();
    }

    public void set_BmpID(int id){
        bmp_off =Tool.init_bmpTool
                (res, id);
        w = bmp_off.getWidth();
        h = bmp_off.getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);

        invalidate();
    }

    public void set_BmpID2(int id, int id2){
        bmp_off =Tool.init_bmpTool
                (res, id);
        bmp_on = Tool.init_bmpTool
                (res, id2);
        // Loading a second image turns on the pressed state, though the box is sized from the
        // first image only.
        is_btn = true;
        w = bmp_off.getWidth();
        h = bmp_off.getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint =new Paint();
        paint.setAntiAlias(true);


        if(!is_press) {
            // The offsets centre a smaller bitmap in the box, e.g. w=120 and a 100-wide bitmap
            // give x=10.
            canvas.drawBitmap(bmp_off,
                    (w - bmp_off.getWidth()) / 2, (h - bmp_off.getHeight()) / 2, paint);
        }else{
            canvas.drawBitmap(bmp_on,
                    (w - bmp_on.getWidth()) / 2, (h - bmp_on.getHeight()) / 2, paint);
        }

        if(text!=null && text.length()!=0){
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);

            // The baseline sits at (h + 0.7·textSize)/2 to centre the glyphs roughly, e.g. h=40
            // and size 30 give 30.5.
            canvas.drawText(text,w/2,
                    (float)((h+textSize*0.7)/2.0),paint);
        }
    }

    //===============================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /*
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = w;
        // EXACTLY takes the parent's size; AT_MOST caps w at it, e.g. w=120 with a limit of 100
        // gives 100; UNSPECIFIED keeps w.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = w;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /*
     * 测量高度
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rules as measureWidth, applied to h.
        int result = h;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = h;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
    //===============================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(clickable){
            return super.onTouchEvent(event);
        }


        // Without a pressed image the touch is consumed here and the base class never sees it, so
        // no click listener fires.
        if(!is_btn)return true;
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            is_press =true;
        }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            is_press =false;
        }
        // Redraws on every event, moves included, so the shown bitmap follows is_press.
        this.invalidate();
        return super.onTouchEvent(event);
    }
}
