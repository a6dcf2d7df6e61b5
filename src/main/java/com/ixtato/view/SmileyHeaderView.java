/*
 * Drives a rotating view in a pull-to-refresh header through the IHeaderCallBack state callbacks.
 * While the user drags, onHeaderMove rotates mAnimView in proportion to the pull and records a
 * start value in mAngle. onStateRefreshing starts a Scroller from mAngle to 900, polled by
 * AnimalRunnable, plus a repeating rotation loaded from R.anim.tip. onStateFinish stops both and
 * resets the rotation. setAnimView must be called before any callback that touches mAnimView.
 */
package com.ixtato.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.ixtato.R;

/**
 * 下拉刷新的头部，与 SmileyFooterView 对应：下拉时转动 mAnimView，刷新时让它一直旋转。
 */
public class SmileyHeaderView extends LinearLayout implements IHeaderCallBack {

    private boolean hasHeaderMove = false;
    private Scroller mScroller;
    private AnimalRunnable mRunnable = new AnimalRunnable();
    private boolean refreshing = false;
    private View mAnimView;
    /**
     * Start value for the Scroller, at most 900 after a pull, and reset to 90 when a refresh
     * starts without one.
     */
    private int mAngle;
    private Context mContext;

    public class AnimalRunnable implements Runnable {

        @Override
        public void run() {
            // Re-posts itself while the Scroller runs. When the scroll ends at a non-zero
            // position, it resets mAngle to 90 and calls start(), which restarts only while
            // refreshing is still true.
            boolean running = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            if (x != 0) {
                if (running) {
                    post(this);
                } else {
                    mAngle = 90;
                    start();
                }
            }
        }

    }

    public SmileyHeaderView(Context context) {
        this(context, null);
    }

    public SmileyHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmileyHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        mContext = context;
    }

    public void setAnimView(View animaView) {
        mAnimView = animaView;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.smiley_headerview, this);
        mScroller = new Scroller(getContext(), new LinearInterpolator());
    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {
        refreshing = true;
        start();
    }

    @Override
    public void onStateFinish(boolean success) {
        refreshing = false;
        // Stopping the Scroller and removing the pending runnable keeps AnimalRunnable from
        // calling start() again after refreshing ends.
        mScroller.forceFinished(true);
        removeCallbacks(mRunnable);
        hasHeaderMove = false;
        mAnimView.clearAnimation();
        mAnimView.setRotation(0);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
        if (refreshing) {
            return;
        }
        // 下拉到刷新位置时转满一圈，松手后的旋转从这个角度接着走
        double percent = Math.min(headerMovePercent, 1.0);
        hasHeaderMove = true;
        // Example: a half pull (0.5) gives mAngle 90 + 810×0.5 = 495 and a 180° rotation; a full
        // pull gives 900 and 360°.
        mAngle = 90 + (int) ((900 - 90) * percent);
        mAnimView.setRotation((float) (360 * percent));
    }

    private void start() {
        if (refreshing) {
            if (!hasHeaderMove) {
                mAngle = 90;
            }
            // Duration scales with the remaining distance, 2000 ms for the full 90→900 span.
            // Example: starting at 495 gives 2000×405/810 = 1000 ms, and starting at 900 gives 0.
            int dur = (int) ((2000.0F * (900 - mAngle) / (900 - 90)));
            mScroller.startScroll(mAngle, 0, (int) (900 - mAngle), 0, dur);
            post(mRunnable);

            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            mAnimView.startAnimation(operatingAnim);
        }
    }

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

}
