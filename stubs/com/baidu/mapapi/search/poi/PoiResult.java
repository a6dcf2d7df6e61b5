// Stand-in for Baidu's map search SDK (not served): the places a PoiSearch found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> mPois, mAddrs;

	public List<PoiInfo> getAllPoi() { return mPois; }
	public List<PoiInfo> getAllAddr() { return mAddrs; }
}
