// Stand-in for Baidu's map search SDK (not served; working): the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key, city, district;
		public LatLng pt;
	}

	List<SuggestionInfo> mSuggestions;

	/** null when nothing matched (error RESULT_NOT_FOUND). */
	public List<SuggestionInfo> getAllSuggestions() { return mSuggestions; }
}
