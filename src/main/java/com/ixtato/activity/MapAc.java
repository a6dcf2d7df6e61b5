/*
 * Lets the user type an address, shows suggestions within the current city as they type, geocodes
 * a chosen or typed address onto a map, and on confirm returns the text to the caller. Edits go
 * through the text watcher to requestSuggestion, and onGetSuggestionResult refills the shared data
 * list behind lv_map. Picking an item or pressing search calls search(), and onGetGeoCodeResult
 * marks the location and switches tv_map_search to its "confirm" tag. A click in that mode sets
 * result code 1 with the ADDRESS extra and finishes, so the tag on tv_map_search is the screen's
 * mode state.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.AddressSuggestionAdapter1;
import com.ixtato.utils.Constants;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is registered as the listener for geocoding, POI and suggestion searches, so all
 * asynchronous results come back to the callbacks below.
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_map)
public class MapAc extends BaseAc implements OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {


	/**
	 * The same key reads the prefilled address from the incoming intent and carries the confirmed
	 * address in the result intent.
	 */
	public static final String ADDRESS = "address";

	/**
	 * Wraps the data list, so every change to data must be followed by notifyDataSetChanged to
	 * show up.
	 */
	private AddressSuggestionAdapter1 adapter;

	@InjectAll
	Views v;

	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	private PoiSearch mPoiSearch = null;

	private BaiduMap mBaiduMap;

	/**
	 * Shared by both result callbacks, which clear and refill it, and by the item click, which
	 * reads the row at the clicked position.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();

	/**
	 * Set false only while an item click writes the field, so that write does not start another
	 * suggestion request and reopen the list.
	 */
	private boolean isNeedListenTextChanged = true;//是否需要监听地址输入框的文本变化

	private SuggestionSearch mSuggestionSearch = null;

	@Override
	public void initView() {
		// Order matters: the suggestion search must exist before addListener, whose watcher uses
		// it, and setBaiMap creates the geocoder that search() needs.
		SetTitleGone();
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		setUI();
		setBaiMap();
		addListener();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey(ADDRESS)){
				// The watcher is already attached, so prefilling here fires afterTextChanged and
				// at once requests suggestions for the passed address.
				v.et_map_address.setText(bundle.getString(ADDRESS));
				v.et_map_address.setSelection(bundle.getString(ADDRESS).length());
			}
		}
	}

	class Views {
		ListView lv_map;// 搜索结果列表
		LinearLayout ll_map_close;// 返回
		TextView tv_map_delete;// 删除
		EditText et_map_address;// 搜索的地址
		ImageView iv_map_search;// 搜索的图标
		TextView tv_map_search;// 搜索或确定
		MapView mv_map;
		TextView tv_map_result; // 没有搜到结果
	}

	@InjectMethod({ @InjectListener(ids = { R.id.tv_map_search,
			R.id.tv_map_delete, R.id.ll_map_close }, listeners = { OnClick.class }) })
	private void clicks(View view) {
		switch (view.getId()) {

		// One button serves two steps, told apart by its tag: "search" geocodes the text,
		// "confirm" returns it; with empty text nothing happens.
		case R.id.tv_map_search:
			if(v.et_map_address.getText().toString().length() == 0){
				return;
			}
			if("search".equals(v.tv_map_search.getTag())){
				hideShowSoft();
				search();
			}else if("confirm".equals(v.tv_map_search.getTag())){

				Intent intent = new Intent();
				intent.putExtra(ADDRESS, v.et_map_address.getText().toString());
				setResult(1,intent);
				finish();
			}
			break;
		// Clearing the text also runs the watcher with an empty string, which resets the button
		// and hides tv_map_result as well.
		case R.id.tv_map_delete:
			v.et_map_address.setText(null);
			v.lv_map.setVisibility(View.GONE);
			v.tv_map_delete.setVisibility(View.GONE);
			v.mv_map.setVisibility(View.GONE);
			v.tv_map_search.setText(mResources.getString(R.string.map_search));
			v.tv_map_search.setTag("search");
			break;
		case R.id.ll_map_close:
			finish();
			break;
		}
	}

	/**
	 * Empty override, so the back key does none of the base class handling here.
	 */
	@Override
	public void onKeyDownBack() {
		
	}

	@Override
	protected void onResume() {
		// Analytics page tracking runs only when Constants.open is true; onPause ends the same
		// page name.
		if (Constants.open) {
			MobclickAgent.onPageStart("\u767e\u5ea6\u5730\u56fe");
		}
		v.mv_map.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (Constants.open) {
			MobclickAgent.onPageEnd("\u767e\u5ea6\u5730\u56fe"); 
		}
		v.mv_map.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view and all three search objects are released here; mv_map is null afterwards.
		v.mv_map.onDestroy();
		v.mv_map = null;
		mSearch.destroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
	

	private void setUI() {
		ViewGroup.LayoutParams layoutParams = v.iv_map_search.getLayoutParams();
		// Square icons scaled against a 750-wide design: with screenWidth 1080, 1080 * 42 / 750 =
		// 60.48, cast to 60 px.
		layoutParams.width = (int) (MyApplication.screenWidth * 42d / 750d);
		layoutParams.height = layoutParams.width;
		
		layoutParams = v.tv_map_delete.getLayoutParams();
		layoutParams.width = (int) (MyApplication.screenWidth * 44d / 750d);
		layoutParams.height = layoutParams.width;
		
	}

	private void addListener(){
		v.et_map_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any user edit puts the button back in search mode, so a confirm can only return
				// text that onGetGeoCodeResult has just located.
				if(isNeedListenTextChanged){
					v.tv_map_search.setText(mResources.getString(R.string.map_search));
					v.tv_map_search.setTag("search");
					if(s.length() == 0){
						v.lv_map.setVisibility(View.GONE);
						v.mv_map.setVisibility(View.GONE);
						v.tv_map_delete.setVisibility(View.GONE);
						v.tv_map_result.setVisibility(View.GONE);
					}else{
						v.tv_map_delete.setVisibility(View.VISIBLE);
						// Suggestions use the whole current text, limited to
						// MyApplication.city_name.
						mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(v.et_map_address.getText().toString()).city(MyApplication.city_name));
					}
				}
			}
		});
		adapter = new AddressSuggestionAdapter1(mContext, data);
		v.lv_map.setAdapter(adapter);
		v.lv_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击item,输入框内容改变，不需要监听文本变化
				HashMap<String, String> selectItem = data.get(position);
				isNeedListenTextChanged = false;
				String name = Tools.formatString(selectItem.get("name"));
				v.et_map_address.setText(name);
				v.et_map_address.setSelection(name.length());
				// Restored right after setText, because the watcher runs synchronously inside that
				// call.
				isNeedListenTextChanged = true;
				v.lv_map.setVisibility(View.GONE);
				v.tv_map_search.setText(mResources.getString(R.string.map_search));
				v.tv_map_search.setTag("search");
				// The chosen name is then geocoded like a typed search.
				hideShowSoft();
				//进行查询
				search();
			}
		});
	}

	private void hideShowSoft(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Showing and then hiding leaves the keyboard closed for the address field.
		imm.showSoftInput(v.et_map_address, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(v.et_map_address.getWindowToken(), 0);
	}


	/**
	 * 地图
	 */
	private void setBaiMap() {
		// 获取地图控件引用
		mBaiduMap = v.mv_map.getMap();
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		// Zoom level 19 is applied once; later geocode results only recenter the map.
		mBaiduMap.setMapStatus(msu);

		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

	}
	
	/**
	 * 搜索地址
	 */
	private void search(){
		// Asynchronous; the result is delivered to onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(
				MyApplication.city_name).address(
				v.et_map_address.getText().toString()));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows the no-result text and hides both the list and the
		// map.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.e("devlog", "MapAc onGetGeoCodeResult 1");
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.lv_map.setVisibility(View.GONE);
			v.mv_map.setVisibility(View.GONE);
			return;
		}
		Log.e("devlog", "MapAc onGetGeoCodeResult 2");
		v.mv_map.setVisibility(View.VISIBLE);
		// Earlier markers are cleared, so only the latest location is marked before the map
		// centers on it.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		// Only a successful geocode enables confirm.
		v.tv_map_search.setText(mResources.getString(R.string.map_confirm));
		v.tv_map_search.setTag("confirm");
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// RESULT_NOT_FOUND and every other error leave the screen unchanged; only NO_ERROR with a
		// non-null list replaces data.
		if (result != null
				&& result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {

				List<PoiInfo> list = result.getAllPoi();
				if (list != null) {
					data.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						MyLogger.e("address="+list.get(i).name + list.get(i).address);
						hashMap.put("name", list.get(i).name);
						hashMap.put("address",list.get(i).address);
						data.add(hashMap);
					}

					v.tv_map_result.setVisibility(View.GONE);
					v.mv_map.setVisibility(View.GONE);
					
					// An empty result hides the list but keeps the button's current mode.
					if (data.size() == 0) {
						v.lv_map.setVisibility(View.GONE);
					} else {
						v.tv_map_search.setText(mResources.getString(R.string.map_search));
						v.tv_map_search.setTag("search");
						v.lv_map.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}
	
	/**
	 * Opens the screen with an empty address field.
	 */
	public static Intent getIntent(Context context){
		Intent intent = new Intent(context, MapAc.class);
		return intent;
	}
	/**
	 * Opens the screen with the address field prefilled, which also starts a suggestion request.
	 */
	public static Intent getIntent(Context context,String address){
		Intent intent = new Intent(context, MapAc.class);
		intent.putExtra(ADDRESS, address);
		return intent;
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A missing result or suggestion list shows the no-result text instead of the list.
		if (result == null || result.getAllSuggestions() == null) {
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.lv_map.setVisibility(View.GONE);
			v.mv_map.setVisibility(View.GONE);
			return;
		}else{
			data.clear();
			v.tv_map_result.setVisibility(View.GONE);
			for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
				// Suggestions with a null key are skipped; if all are, the list and the no-result
				// text are both hidden.
				if (info.key != null){
					Log.e("devlog1", "info.uid=" + info.city);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("name", info.key);
					// The address column joins city and district with no separator, e.g. city "A"
					// and district "B" give "AB".
					hashMap.put("address",info.city+info.district);
					hashMap.put("city", info.city);
					data.add(hashMap);
				}
			}
			v.tv_map_result.setVisibility(View.GONE);
			v.mv_map.setVisibility(View.GONE);

			if (data.size() == 0) {
				v.lv_map.setVisibility(View.GONE);
			} else {
				v.tv_map_search.setText(mResources.getString(R.string.map_search));
				v.tv_map_search.setTag("search");
				v.lv_map.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
