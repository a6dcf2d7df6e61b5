// Stand-in for Baidu's map search SDK (not served): an indoor place search result (never queried by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
