/*
 * Draws a constant-width ring with a progress arc on top, both centred in the largest square that
 * fits inside the padding. setProgress clamps the value and invalidates the view. onDraw
 * recomputes the bounds from the current size on every draw, so size changes need no extra
 * handling.
 */
package com.ixtato.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 0–100 的蓝色进度弧，从正上方顺时针走。
 */
public class ProgressWheel extends View {

    private static final int RIM_COLOR = Color.rgb(0xE5, 0xE5, 0xE5);
    private static final int BAR_COLOR = Color.rgb(0x2E, 0xA7, 0xE0);
    private static final float BAR_WIDTH_DP = 6;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is given in dp and converted with the screen density, e.g. 6 dp at
        // density 2 is 12 px.
        float barWidth = BAR_WIDTH_DP * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(barWidth);
        mRimPaint.setColor(RIM_COLOR);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(BAR_COLOR);
    }

    /**
     * @param progress 百分比，0–100
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBarPaint.getStrokeWidth() / 2;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        // A stroke is centred on its path, so the bounds are inset by half the stroke width;
        // without the inset the outer half of the ring would be clipped at the square's edge.
        mBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // A start angle of -90 is twelve o'clock, and the sweep is 360×p/100, so a progress of 25
        // sweeps 90°, a quarter turn clockwise.
        canvas.drawArc(mBounds, -90, 360f * mProgress / 100, false, mBarPaint);
    }
}
