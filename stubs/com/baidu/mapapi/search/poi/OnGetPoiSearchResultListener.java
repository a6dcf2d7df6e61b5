// Stand-in for Baidu's map search SDK (not served): receives PoiSearch results.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
	void onGetPoiDetailResult(PoiDetailResult result);
	void onGetPoiIndoorResult(PoiIndoorResult result);
}
