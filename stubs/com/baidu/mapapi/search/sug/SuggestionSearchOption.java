// Stand-in for Baidu's map search SDK (not served; working): a suggestion request (keyword and city).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
	String mKeyword, mCity;

	public SuggestionSearchOption keyword(String keyword) { mKeyword = keyword; return this; }
	public SuggestionSearchOption city(String city) { mCity = city; return this; }
}
