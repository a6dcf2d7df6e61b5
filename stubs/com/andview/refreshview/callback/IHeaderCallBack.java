// Stand-in for the XRefreshView pull-to-refresh widget library (not served): the header contract
// that XRefreshView drives (implemented by the app's SmileyHeaderView).
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    /** Pulled down, not yet far enough to refresh on release (or back to rest). */
    void onStateNormal();

    /** Pulled down far enough: releasing now refreshes. */
    void onStateReady();

    /** Refreshing has started. */
    void onStateRefreshing();

    /** Refreshing has ended. */
    void onStateFinish(boolean success);

    /** The header is being pulled: percent of the refresh distance (1.0 = ready) and offset in px. */
    void onHeaderMove(double headerMovePercent, int offsetY);

    int getHeaderHeight();
}
