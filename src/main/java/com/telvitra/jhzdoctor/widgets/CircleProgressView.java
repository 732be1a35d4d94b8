/*
 * Draws a ring-shaped progress indicator. A light grey full circle forms the track. A yellow arc
 * is then drawn over it, starting at twelve o'clock and sweeping clockwise in proportion to
 * mProgress over maxProgress. The setters store the value and schedule a redraw, and one of them
 * is meant for calls made off the UI thread.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private RectF mRectF = new RectF();
    private Paint mPaint = new Paint();
    /**
     * Stroke width in raw pixels, not scaled for density, shared by the track and the arc.
     */
    private final int mCircleLineStrokeWidth = 8;
    // 画进度百分比

    private int maxProgress = 100;

    private float mProgress = 0;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // The ring is drawn in the top-left square whose side is the smaller dimension, e.g. a
        // 200x120 view gets a 120x120 ring.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        // 内圈
        mPaint.setAntiAlias(true);

        mPaint.setColor(Color.rgb(233,233,233));

        canvas.drawColor(Color.TRANSPARENT);

        mPaint.setStrokeWidth(mCircleLineStrokeWidth);

        mPaint.setStyle(Paint.Style.STROKE);

        // A stroke is centred on the oval's edge, so insetting by half the width (8 / 2 = 4) keeps
        // the whole ring inside the square.
        mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x

        mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y

        mRectF.right = width - mCircleLineStrokeWidth / 2; // 右下角x

        mRectF.bottom = height - mCircleLineStrokeWidth / 2; // 右下角y

        canvas.drawArc(mRectF, -90, 360, false, mPaint); // 绘制进度条背景圆圈



        //画圆环的进度

        mPaint.setColor(Color.parseColor("#FFD100"));

        // The sweep is the progress fraction times 360, e.g. 25 of 100 gives 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(mRectF, -90, (mProgress / maxProgress) * 360, false, mPaint);  //绘制进度圆弧
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * postInvalidate lets a worker thread request the redraw; setProgress calls invalidate and so
     * must run on the UI thread.
     */
    public void setProgressNotInUiThread(float progress) {
        mProgress = progress;
        this.postInvalidate();
    }

}
