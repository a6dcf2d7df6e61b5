// Stand-in for Baidu's map search SDK (not served): the detail of one place (never queried by the app).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
