// Stand-in for Baidu's map search SDK (not served; working): suggestions from the place list (PlaceList,
// places.txt): the places of the city whose name or address contains the keyword; results come later, on
// the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PlaceList;
import com.baidu.mapapi.search.PlaceList.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;

	private SuggestionSearch() {}

	public static SuggestionSearch newInstance() { return new SuggestionSearch(); }

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) { mListener = listener; }

	public void destroy() { mListener = null; }

	public void requestSuggestion(SuggestionSearchOption option) {
		String k = option.mKeyword == null ? "" : option.mKeyword.trim();
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (Place p : PlaceList.inCity(option.mCity)) {
			if (!k.isEmpty() && (p.name.contains(k) || p.fullAddress().contains(k))) {
				SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
				s.key = p.name; s.city = p.city; s.district = p.district; s.pt = p.location;
				list.add(s);
			}
		}
		final SuggestionResult r = new SuggestionResult();
		if (list.isEmpty()) r.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
		else r.mSuggestions = list;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onGetSuggestionResult(r);
			}
		});
	}
}
