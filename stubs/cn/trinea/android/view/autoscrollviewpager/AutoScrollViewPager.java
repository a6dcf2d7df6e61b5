// Stand-in for the AutoScrollViewPager widget library (not served): a working replacement written
// from the app's calls. A ViewPager that moves to the next page every interval once
// startAutoScroll() is called, pausing while a finger is on it.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    private long mInterval = 1500;
    private boolean mAutoScroll;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds between two page changes. */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollNext);
        mHandler.postDelayed(mScrollNext, mInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mScrollNext);
            mHandler.postDelayed(mScrollNext, mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pager no longer on screen stops turning its pages.
        mHandler.removeCallbacks(mScrollNext);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollNext);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollNext);
                mHandler.postDelayed(mScrollNext, mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
