/*
 * Renders a vertical picker that draws the current item between two divider lines with up to three
 * neighbours on each side, and turns touch input into changes of the current item. Drags feed
 * doScroll directly; flings start the Scroller, whose positions computeScroll converts into
 * doScroll deltas. mScrollOffset holds the part of a row not yet turned into a step, and the
 * current item moves each time the offset passes a whole row. When motion stops, justify() steps
 * at most once and animates the remaining offset to zero. Every change of the current item goes
 * through setCurrentItem, which notifies the listeners.
 */
package com.ixtato.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择 WheelAdapter 中的一项，中间一行为当前项（可带单位 label）。
 * 当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    /** 文字大小（px），对所有滚轮生效 */
    public static int TEXT_SIZE = 24;
    /** 每行在文字高度之外增加的高度（px），对所有滚轮生效 */
    public static int ADDITIONAL_ITEM_HEIGHT = 15;

    private static final int VISIBLE_ITEMS = 5;
    private static final int CURRENT_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int ITEMS_TEXT_COLOR = Color.rgb(0x99, 0x99, 0x99);
    private static final int LINE_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final int LABEL_GAP = 8;
    private static final int SNAP_DURATION = 200;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private String mLabel;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    /** 正值表示内容被向下拖动（露出前面的项） */
    private int mScrollOffset;
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * The last Scroller y read by computeScroll. It is reset to 0 whenever a fling or snap starts
     * at y 0, so each frame passes only the difference.
     */
    private int mLastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(LINE_COLOR);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                // Asks the parent not to intercept this gesture, so a scrolling container around
                // the wheel does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old y minus the new y, so negating it makes a downward drag a
                // positive delta, matching the sign of mScrollOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollerY = 0;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        int count = getItemsCount();
        // Keeps the current item inside the new adapter's range, and an empty adapter leaves it at
        // 0. Listeners are not notified of this adjustment.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setLabel(String label) {
        mLabel = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
    }

    /** 拖动 delta 像素；每越过一行高度当前项就前进或后退一项，两端不能再拖。 */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        mScrollOffset += delta;
        // Integer division truncates toward zero, so only whole rows move the current item, and
        // the remainder stays in mScrollOffset. Example: row height 39 (24+15) and offset 100 give
        // 2 steps; item 5 becomes 3 and the offset becomes 22.
        int steps = mScrollOffset / itemHeight;
        int target = mCurrentItem - steps;
        // Reaching either end clears the offset and stops any fling, so the wheel stops at the
        // first or last item instead of running past it.
        if (target < 0) {
            target = 0;
            mScrollOffset = 0;
            mScroller.forceFinished(true);
        } else if (target > count - 1) {
            target = count - 1;
            mScrollOffset = 0;
            mScroller.forceFinished(true);
        } else {
            mScrollOffset -= steps * itemHeight;
        }
        // At an end, the offset may not point beyond it; at item 0, for example, a positive offset
        // would show empty space above, so it is cleared.
        if ((target == 0 && mScrollOffset > 0) || (target == count - 1 && mScrollOffset < 0)) {
            mScrollOffset = 0;
        }
        setCurrentItem(target);
        invalidate();
    }

    /** 停下后对齐到最近的一项 */
    private void justify() {
        int itemHeight = getItemHeight();
        // More than half a row of offset selects the neighbouring item and keeps the rest as a
        // small opposite offset. Example: height 39 and offset 25 (> 19) select the previous item
        // and leave offset -14; a 200 ms scroll of +14 then brings it to zero.
        if (mScrollOffset > itemHeight / 2 && mCurrentItem > 0) {
            mScrollOffset -= itemHeight;
            setCurrentItem(mCurrentItem - 1);
        } else if (mScrollOffset < -itemHeight / 2 && mCurrentItem < getItemsCount() - 1) {
            mScrollOffset += itemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        if (mScrollOffset != 0) {
            mLastScrollerY = 0;
            mScroller.startScroll(0, 0, 0, -mScrollOffset, SNAP_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snapping waits for a running fling to finish; if this release started a fling,
        // computeScroll snaps when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            doScroll(y - mLastScrollerY);
            mLastScrollerY = y;
            // After the last step, justify() may start a snap scroll, which computeScroll then
            // runs. A snap that ends with zero offset starts nothing, and the loop stops.
            if (mScroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(TEXT_SIZE);
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // The width is estimated as the width of "0" times the adapter's longest item length, plus
        // the label and its gap.
        float textWidth = mTextPaint.measureText("0") * maxLength;
        if (mLabel != null) {
            textWidth += LABEL_GAP + mTextPaint.measureText(mLabel);
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setTextSize(TEXT_SIZE);
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so shifting by half of -(ascent+descent) puts the text's vertical
        // centre on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        // 中间一行的上下分隔线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);

        int count = getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Rows sit one item height apart around the centre and all move together by
            // mScrollOffset. This is why rows at ±3 are drawn: they slide into view during a drag.
            float y = centerY + i * itemHeight + mScrollOffset;
            boolean current = i == 0;
            mTextPaint.setColor(current ? CURRENT_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, y + baselineShift, mTextPaint);
            if (current && mLabel != null) {
                // The label is drawn left-aligned, just right of the current text, at the centre
                // line without the scroll offset, so it stays still while items move. Alignment is
                // set back to CENTER for the next rows.
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mLabel, centerX + mTextPaint.measureText(text) / 2 + LABEL_GAP,
                        centerY + baselineShift, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
