/*
 * Footer view for an XRefreshView list that plays a looping animation while more items load. When
 * the list enters the refreshing state, start() runs a Scroller from x 90 to 900, posts
 * AnimalRunnable to advance it frame by frame, and starts the tip animation on mAnimView; when the
 * scroll ends, the runnable starts the cycle again if refreshing is still true. onStateFinish
 * clears refreshing, stops the scroller, removes the pending runnable and clears the animation,
 * which ends the loop. setAnimView must be called before the refreshing or finish callbacks,
 * because both use mAnimView.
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

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.ixtato.R;

public class SmileyFooterView extends LinearLayout implements IFooterCallBack {

    private boolean hasHeaderMove = false;
    private Scroller mScroller;
    private AnimalRunnable mRunnable = new AnimalRunnable();
    private boolean finished = false;
    private boolean refreshing = false;
    private View mAnimView;
    private int mAngle;
    private Context mContext;

    /**
     * Advances the scroller only while its current x is nonzero. Each frame it reposts itself, and
     * once the scroll is done it resets the start to 90 and calls start() again.
     */
    public class AnimalRunnable implements Runnable {

        @Override
        public void run() {
            int x = mScroller.getCurrX();
            if (x != 0) {
                if (mScroller.computeScrollOffset()) {
                    post(this);
                } else {
                    mAngle = 90;
                    start();
                }
            }
        }

    }

    public SmileyFooterView(Context context) {
        this(context, null);
    }

    public SmileyFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmileyFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        mContext = context;
    }

    public void setAnimView(View animaView) {
        mAnimView = animaView;
    }

    private void init(Context context) {
        // Inflates the smiley_headerview layout into this view; the linear interpolator keeps the
        // scroll at a constant speed.
        LayoutInflater.from(context).inflate(R.layout.smiley_headerview, this);
        mScroller = new Scroller(getContext(), new LinearInterpolator());
    }

    public void onStateReady() {

    }

    public void onStateRefreshing() {
        refreshing = true;
        start();
    }

    public void onStateFinish(boolean hidefooter) {
        refreshing = false;
        finished = true;
        mScroller.forceFinished(true);
        removeCallbacks(mRunnable);
        hasHeaderMove = false;
        mAnimView.clearAnimation();
    }

    private void start() {
        if (refreshing) {
            if (!hasHeaderMove) {
                mAngle = 90;
            }
            // The duration is scaled to the distance left: from 90 the scroll covers 810 units in
            // 2000 ms, while from 495 it would cover 405 units in 1000 ms.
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
    public void onStateComplete() {

    }

    @Override
    public void onReleaseToLoadMore() {

    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

    @Override
    public int getFooterHeight() {
        // Returns the measured height, so it is 0 until the view has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void show(boolean show) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

}
