// Stand-in for the XRefreshView pull-to-refresh widget library (not served): a working replacement
// written from the app's calls. A vertical layout holding its content child (from XML) between an
// optional custom header and footer. Pulling the content down past the header's height refreshes,
// pulling it up past the footer's height loads more; startRefresh() does the same from code.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
    /** Used as the pull distance when there is no header or footer, or it has no height. */
    private static final int DEFAULT_PULL_DP = 60;

    private View mHeaderView;
    private View mFooterView;
    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mDisallowIntercept;
    private final int mTouchSlop;

    private int mPullMode = PULL_NONE;
    private float mDownY;
    private int mOffset;
    private boolean mReady;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCustomHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setCustomFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** While true, the view leaves every gesture to its children. */
    public void disallowInterceptTouchEvent(boolean disallow) {
        mDisallowIntercept = disallow;
    }

    /** Shows the header in its refreshing state and tells the listener to refresh. */
    public void startRefresh() {
        if (!mPullRefreshEnable || mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(pullDistance(mHeaderView));
        if (mHeaderView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) mHeaderView).onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) mHeaderView).onStateFinish(true);
        }
        // The header collapses in one step here, while the XRefreshView library scrolls it back
        // with an animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        if (mFooterView instanceof IFooterCallBack) {
            ((IFooterCallBack) mFooterView).onStateFinish(true);
        }
        setFooterHeight(0);
    }

    private void startLoadMore() {
        mLoadingMore = true;
        setFooterHeight(pullDistance(mFooterView));
        if (mFooterView instanceof IFooterCallBack) {
            ((IFooterCallBack) mFooterView).onStateRefreshing();
        }
        if (mListener != null) {
            // isSilence is always false in this stub, while the library can report true for a
            // silent load.
            mListener.onLoadMore(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisallowIntercept || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                return detectPull(ev.getY() - mDownY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDisallowIntercept || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullMode = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPullMode != PULL_NONE || detectPull(dy)) {
                    pull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullMode != PULL_NONE) {
                    release();
                }
                mPullMode = PULL_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger moved past the slop and the content cannot scroll that way. */
    private boolean detectPull(float dy) {
        if (dy > mTouchSlop && mPullRefreshEnable && !contentCanScroll(-1)) {
            startPull(PULL_DOWN);
        } else if (dy < -mTouchSlop && mPullLoadEnable && !contentCanScroll(1)) {
            startPull(PULL_UP);
        }
        return mPullMode != PULL_NONE;
    }

    private void startPull(int mode) {
        mPullMode = mode;
        mOffset = 0;
        mReady = false;
        if (mode == PULL_UP && mFooterView instanceof IFooterCallBack) {
            ((IFooterCallBack) mFooterView).onStateReady();
        }
    }

    private void pull(float dy) {
        // Half the finger's travel, so the pull feels resisted.
        if (mPullMode == PULL_DOWN) {
            mOffset = Math.max(0, (int) (dy / 2));
            int distance = pullDistance(mHeaderView);
            setHeaderHeight(mOffset);
            double percent = (double) mOffset / distance;
            boolean ready = mOffset >= distance;
            if (mHeaderView instanceof IHeaderCallBack) {
                IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
                header.onHeaderMove(percent, mOffset);
                if (ready != mReady) {
                    if (ready) {
                        header.onStateReady();
                    } else {
                        header.onStateNormal();
                    }
                }
            }
            mReady = ready;
            if (mListener != null) {
                mListener.onHeaderMove(percent, mOffset);
            }
        } else {
            mOffset = Math.max(0, (int) (-dy / 2));
            setFooterHeight(mOffset);
            boolean ready = mOffset >= pullDistance(mFooterView);
            if (ready != mReady && mFooterView instanceof IFooterCallBack) {
                IFooterCallBack footer = (IFooterCallBack) mFooterView;
                if (ready) {
                    footer.onReleaseToLoadMore();
                } else {
                    footer.onStateReady();
                }
            }
            mReady = ready;
        }
    }

    private void release() {
        if (mListener != null) {
            mListener.onRelease(mPullMode == PULL_DOWN ? mOffset : -mOffset);
        }
        if (mPullMode == PULL_DOWN) {
            if (mReady) {
                startRefresh();
            } else {
                setHeaderHeight(0);
                if (mHeaderView instanceof IHeaderCallBack) {
                    ((IHeaderCallBack) mHeaderView).onStateNormal();
                }
            }
        } else {
            if (mReady) {
                startLoadMore();
            } else {
                setFooterHeight(0);
            }
        }
        mReady = false;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    /** The header's or footer's own height, the distance a pull must reach. */
    private int pullDistance(View view) {
        int height = 0;
        if (view != null) {
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
        if (height <= 0) {
            height = (int) (DEFAULT_PULL_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private void setHeaderHeight(int height) {
        if (mHeaderView != null) {
            ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    /** The footer sits below the content, so the view scrolls by the footer's height to show it. */
    private void setFooterHeight(int height) {
        if (mFooterView != null) {
            ViewGroup.LayoutParams lp = mFooterView.getLayoutParams();
            lp.height = height;
            mFooterView.setLayoutParams(lp);
        }
        scrollTo(0, height);
    }
}
