/*
 * Draws a fixed horizontal scale of five coloured bands, labelled too slow, slightly slow, normal,
 * slightly fast and too fast, with the boundary numbers 50, 60, 100 and 120 printed beneath them.
 * onMeasure stores the measured size through initValue. onDraw then calls the five draw methods
 * from left to right. Each method fills a band that spans a fixed fraction of viewWidth and the
 * full viewHeight, centres a white label in it, and writes its boundary number under its right
 * edge. The two paints are shared, and each method recolours them before use.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class EcgRangeProgress extends View {
    /**
     * These colour strings are parsed with Color.parseColor on every draw. mostColor fills the two
     * outer bands, moreColor the two "slightly" bands and normalColor the middle band.
     */
    private String mostColor = "#FF6347";
    private String moreColor = "#FFC125";
    private String normalColor = "#1ac6c6";
    private int viewWidth;
    private int viewHeight;
    private int maxProgress;
    private int slowProgress;
    private int slowLittleProgress;
    private int normalProgress;
    private int fastLittleProgress;
    private int fastProgress;
    /**
     * mPaint fills the bands. textPaint draws both the labels and the numbers, and its colour
     * switches between white and a band colour inside each draw method.
     */
    private Paint mPaint;
    private Paint textPaint;

    public EcgRangeProgress(Context context) {
        this(context, null);
    }

    public EcgRangeProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgRangeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        // Paint text size is in raw pixels, so 15f gives the same pixel height on every screen.
        textPaint.setTextSize(15f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of the text. Labels therefore
        // centre on rect.centerX(), and boundary numbers centre on a band's right edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are refreshed on every measure pass, so onDraw uses the latest measured size;
        // before the first measure both stay 0.
        initValue();
    }

    private void initValue() {
        viewWidth = getMeasuredWidth();
        // 30 px are kept below the bands for the boundary numbers, whose baseline sits 20 px under
        // the band bottom. With a measured height of 100 the bands are 70 px tall and the numbers
        // sit at y = 90.
        viewHeight = getMeasuredHeight() - 30;
        maxProgress = 200;
        slowProgress = 50;
        slowLittleProgress = 60;
        normalProgress = 100;
        fastLittleProgress = 120;
        fastProgress = 200;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a width of 1000 the band edges are 0, 250, 300, 500, 600 and 1000, from viewWidth/4,
        // *3/10, /2, *3/5 and viewWidth. Each method computes its left edge with the same
        // expression its neighbour used for its right edge, so the bands meet without gaps.
        drawSlow(canvas);
        drawSlowLittle(canvas);
        drawNormal(canvas);
        drawFastLittle(canvas);
        drawFast(canvas);
    }


    private void drawSlow(Canvas canvas) {
        int right = viewWidth / 4;
        int bottom = viewHeight;
        mPaint.setColor(Color.parseColor(mostColor));
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = right;
        rect.bottom = bottom;
        // This draws with the same coordinates stored in rect, which is kept only to find the
        // label's centre point.
        canvas.drawRect(0, 0, right, bottom, mPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float fontBottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // FontMetrics.top is negative and bottom is positive, so subtracting half of each centres
        // the text box on centerY. With centerY 35, top -16 and bottom 4, the baseline is 35 + 8 -
        // 2 = 41.
        int baseLineY = (int) (rect.centerY() - top / 2 - fontBottom / 2);//基线中间点的y轴计算公式
        textPaint.setColor(Color.WHITE);
        canvas.drawText("过慢", rect.centerX(), baseLineY, textPaint);
        // The number colour is chosen per boundary: 50 and 120 use mostColor, while 60 and 100 use
        // normalColor.
        textPaint.setColor(Color.parseColor(mostColor));
        canvas.drawText("50", rect.right, rect.bottom + 20, textPaint);
    }

    private void drawSlowLittle(Canvas canvas) {
        mPaint.setColor(Color.parseColor(moreColor));
        Rect rect = new Rect();
        rect.left = viewWidth / 4;
        rect.top = 0;
        rect.right = viewWidth * 3 / 10;
        rect.bottom = rect.top + viewHeight;
        canvas.drawRect(rect, mPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        textPaint.setColor(Color.WHITE);
        canvas.drawText("稍慢", rect.centerX(), baseLineY, textPaint);
        textPaint.setColor(Color.parseColor(normalColor));
        canvas.drawText("60", rect.right, rect.bottom + 20, textPaint);
    }

    private void drawNormal(Canvas canvas) {
        mPaint.setColor(Color.parseColor(normalColor));
        Rect rect = new Rect();
        rect.left = viewWidth * 3 / 10;
        rect.top = 0;
        rect.right = viewWidth / 2;
        rect.bottom = rect.top + viewHeight;
        canvas.drawRect(rect, mPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        textPaint.setColor(Color.WHITE);
        canvas.drawText("正常", rect.centerX(), baseLineY, textPaint);
        textPaint.setColor(Color.parseColor(normalColor));
        canvas.drawText("100", rect.right, rect.bottom + 20, textPaint);
    }

    private void drawFastLittle(Canvas canvas) {
        mPaint.setColor(Color.parseColor(moreColor));
        Rect rect = new Rect();
        rect.left = viewWidth / 2;
        rect.top = 0;
        rect.right = viewWidth * 3 / 5;
        rect.bottom = rect.top + viewHeight;
        canvas.drawRect(rect, mPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        textPaint.setColor(Color.WHITE);
        canvas.drawText("稍快", rect.centerX(), baseLineY, textPaint);
        textPaint.setColor(Color.parseColor(mostColor));
        canvas.drawText("120", rect.right, rect.bottom + 20, textPaint);
    }

    private void drawFast(Canvas canvas) {
        mPaint.setColor(Color.parseColor(mostColor));
        Rect rect = new Rect();
        rect.left = viewWidth * 3 / 5;
        rect.top = 0;
        rect.right = viewWidth;
        rect.bottom = rect.top + viewHeight;
        canvas.drawRect(rect, mPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        textPaint.setColor(Color.WHITE);
        // The last band has no boundary number beneath it, because its right edge is the view's
        // edge.
        canvas.drawText("过快", rect.centerX(), baseLineY, textPaint);
    }
}
