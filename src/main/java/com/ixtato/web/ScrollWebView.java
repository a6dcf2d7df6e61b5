/*
 * Reports each vertical scroll change to one listener, sorted into bottom, top or in between by
 * comparing the scroll offset with the content height.
 */
package com.ixtato.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能报告滚动位置的 WebView：滚到顶部回调 onPageTop，滚到底部回调 onPageEnd，其余回调 onScrollChanged。
 */
public class ScrollWebView extends WebView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // 网页内容高度（getContentHeight 以 CSS 像素计，乘缩放比换成屏幕像素）
        float contentHeight = getContentHeight() * getScale();
        // The bottom test runs first, so content no taller than the view reports onPageEnd even at
        // t 0; content 2000 px, view 800 px and t 1200 gives 2000 - 2000 = 0, the end.
        if (contentHeight - (getHeight() + t) <= 0) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (t == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
