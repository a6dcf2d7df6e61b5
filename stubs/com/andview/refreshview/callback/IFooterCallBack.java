// Stand-in for the XRefreshView pull-to-refresh widget library (not served): the footer contract
// that XRefreshView drives, as the app's SmileyFooterView implements it.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {

    /** Pulled up, not yet far enough to load on release. */
    void onStateReady();

    /** Loading has started. */
    void onStateRefreshing();

    /** Pulled up far enough: releasing now loads more. */
    void onReleaseToLoadMore();

    /** Loading has ended; hidefooter says the footer goes away. */
    void onStateFinish(boolean hidefooter);

    /** Nothing more to load. */
    void onStateComplete();

    /** Called when a load is finished without the footer being pulled (no automatic load). */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
