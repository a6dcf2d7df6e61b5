// Stand-in for Baidu's map search SDK (not served): the place search. The app sets it up and releases it
// but never sends a query, so it never reports.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {}

	public static PoiSearch newInstance() { return new PoiSearch(); }

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { mListener = listener; }

	public void destroy() { mListener = null; }
}
