/*
 * Lets the user pick an address on a Baidu map and hands it back to the caller with result code 1,
 * as an address string plus x (longitude) and y (latitude) extras. On start it centres the map by
 * reverse-geocoding either the passed-in point or the application's current-city point. Each
 * finished map drag reverse-geocodes the new centre, and the nearby POIs in that reply refill
 * data1, which backs the suggestion list. Picking a list row first checks service coverage over
 * Volley and only then returns that row's coordinates, while the title search bar hands off to
 * SearchAddrAc and forwards its result. A separate location client runs alongside, smoothing
 * network fixes through a short history queue and adding a marker for each accepted fix.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.AddressSuggestionAdapter1;
import com.ixtato.service.LocationService;
import com.ixtato.utils.Constants;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.utils.Utils;
import com.ixtato.volley.RequestManager;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(value = R.layout.ac_add_map, parent = R.id.rl_ba_main)
public class AddMapAc extends BaseAc implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,OnGetSuggestionResultListener {

	/**
	 * Extra key used both for the address passed in and for the address returned in the result
	 * intent.
	 */
	public static final String ADDRESS = "address";
	public static final int TOMAP = 1; 

	@InjectAll
	Views v;
	
	class Views {
		EditText et_map_address;
		TextView tv_map_search;
		TextView tv_map_delete;
		ListView lv_map1;
		FrameLayout mv_map_ll;
		View map_view;
		TextView tv_map_result;
		RelativeLayout map_title_search;
		ImageView map_back;
		LinearLayout ll_map_close;
		ImageView map_curr_addr;
		RelativeLayout map_rl;
	}

	private AddressSuggestionAdapter1 adapter1;
	/**
	 * Starts as the selected city and is replaced by the city of each reverse-geocode reply;
	 * onItemClick refuses a row when this no longer contains MyApplication.city_name.
	 */
	private String city = MyApplication.city_name;
	private GeoCoder mSearch = null; 
	private PoiSearch mPoiSearch = null;
	/**
	 * Rows of name, address, city, x and y strings, shared by reference with adapter1, so
	 * refilling this list and calling notifyDataSetChanged updates the ListView.
	 */
	private ArrayList<HashMap<String, String>> data1 = new ArrayList<HashMap<String, String>>();
	private MapView mv_map;
	private boolean isNeedListenTextChanged = true;
	/**
	 * state is set true by the text watcher from the second counted edit onward and false after
	 * each map drag; the reverse-geocode reply shows the suggestion panel only while it is true.
	 * count is raised by edits and drags and reset to 0 by the current-location button.
	 */
	private boolean state = false;
	private int count = 0; 
	/**
	 * x holds a longitude and y a latitude, as shown by getCurAddress(y, x); 0.0 in either one
	 * means no usable point was passed in.
	 */
	private double x = 0.0, y = 0.0;
	private BaiduMap mBaiduMap;
    private LocationService locService;
    /**
     * Recent fixes with the time each arrived; Algorithm trims it so scoring never sees more than
     * five entries.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>(); // 位置队列
    /**
     * True when the located city contains the selected city name; when false, the passed-in point
     * is ignored in favour of the current-city point.
     */
    private boolean isCurrentCity = false;
    private LocationClient mClient;
    
    @Override
	public void initView() {
    	
		SetTitleGone();
    	
    	// x and y are read only when an address extra is present; a missing double key yields 0.0,
    	// which triggers the fallback below.
    	Bundle bundle = getIntent().getExtras();
    	if(bundle!=null && bundle.containsKey(ADDRESS)) {
    		
    		v.et_map_address.setText(bundle.getString(ADDRESS));
    		// Places the cursor at the end of the prefilled address.
    		v.et_map_address.setSelection(bundle.getString(ADDRESS).length());
    		
    		x = bundle.getDouble("x");
    		y = bundle.getDouble("y");
    		
    	}
    	
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
    	
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		options.scaleControlEnabled(false);
		// The MapView is built in code with its zoom and scale controls turned off and placed
		// inside the mv_map_ll container.
		mv_map = new MapView(this.mContext, options);
		v.mv_map_ll.addView(mv_map);
		
    	// setBaiMap creates mSearch, so it has to run before any getCurAddress call below.
    	// addListener comes after the setText above, so the prefilled text is not counted as an
    	// edit.
    	setBaiMap();
    	addListener();
    	
    	// A mismatch opens a two-button dialog whose buttons return through onAlertDialogCancel
    	// and onAlertDialogConfirm; the lookup below still runs right away either way.
    	if(!MyApplication.mLocation.getCity().contains(MyApplication.city_name)) {
			isCurrentCity = false;
			showAlertDialogDouble1("温馨提示","检测到您当前定位地址与所选城市{"+MyApplication.city_name+"}不符，是否继续下单？",
    				"继续操作","切换城市",1);
		} else {
			isCurrentCity = true;
		}
    	
		// Example: x = 116.40, y = 39.90 in the matching city calls getCurAddress(39.90, 116.40).
		// A zero in either value, or a city mismatch, uses the application's current-city point
		// instead.
		if(x==0.0 || y==0.0 || !isCurrentCity){
			getCurAddress(MyApplication.currentCity_y,MyApplication.currentCity_x);
		}else{
			Log.e("maptrace", "maptrace>" + y + " + " + x);
			getCurAddress(y,x);
		}
	}

    
    /**
     * 定位的算法
     * @param location
     * @return
     */
    private Bundle Algorithm(BDLocation location){
    	// Always returns a bundle whose "iscalculate" is 1 when the fix was averaged and 0
    	// otherwise.
    	Bundle locData = new Bundle();
    	//队列里至少有两条数据时才做平滑处理
    	if(!locationList.isEmpty()&&locationList.size()>=2){
    		// The queue reaches six entries at most. Dropping the oldest one first leaves at most
    		// five for the loop, so Utils.EARTH_WEIGHT needs at least five weights.
    		if(locationList.size()>5){
    			locationList.removeFirst();
    		}
    		// The speed term divides metres by elapsed milliseconds and then by 1000. For example,
    		// 10 m over 2000 ms gives 0.000005, and these terms are summed with weights.
    		double score = 0;
    		//按权重累加与各历史点之间的速度
    		for(int i=0;i<locationList.size();i++){
    			//通过百度提供的计算两经纬度之间距离的公式来计算移动的距离
    			double distance  = DistanceUtil.
    					getDistance(new LatLng(locationList.get(i).location.getLatitude(),locationList.get(i).location.getLongitude()),
    					new LatLng(location.getLatitude(), location.getLongitude()));
    			//速度=距离/时间
    			double curSpeed = distance/(System.currentTimeMillis()-locationList.get(i).time)/1000;
    			//权重乘以速度
    			score += Utils.EARTH_WEIGHT[i] * curSpeed;
    		}
    		// Only a score inside this narrow window averages the fix with the newest stored one:
    		// longitudes 116.40 and 116.42 become 116.41. The averaged fix is what gets queued, so
    		// later fixes are scored against smoothed points.
    		if(score>0.00000999&&score<0.00005){
    			//符合条件时取与上一次定位的均值
    			location.setLongitude((locationList.get(locationList.size()-1).location.getLongitude()+location.getLongitude())/2);
    			location.setLatitude((locationList.get(locationList.size()-1).location.getLatitude()+location.getLatitude())/2);
    			locData.putInt("iscalculate", 1);
    		}else{
    			locData.putInt("iscalculate", 0);
    		}
    		//将该次定位数据添加到定位队列里面
    		LocationEntity newLocation = new LocationEntity();
    		newLocation.location = location;
    		newLocation.time = System.currentTimeMillis();
    		// The fix is queued only after scoring, so it is never compared with itself.
    		locationList.add(newLocation);
    	}else{
    		// With fewer than two stored fixes there is nothing to weigh, so the fix is queued
    		// unchanged.
    		LocationEntity temp = new LocationEntity();
    		temp.location = location;
    		temp.time = System.currentTimeMillis();
    		locData.putInt("iscalculate", 0);
    		locationList.add(temp);
    	}
    	return locData;
    }
    
    /**
     * 定位SDK监听函数
     */
    BDLocationListener listener = new BDLocationListener() {
    	@Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null )
                return;
            // Only network and offline fixes are processed; every other fix type is ignored.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
            	Message locMsg = locHander.obtainMessage();
            	Bundle locData;
            	// The fix travels inside the message bundle, so the marker work below runs on the
            	// Handler's thread.
            	locData = Algorithm(location);
            	if (locData != null) {
            		locData.putParcelable("loc", location);
            		locMsg.setData(locData);
            		locHander.sendMessage(locMsg);
            	}
            }
        }

    };
    
    /**
     * For each fix message, adds a map_location marker at the point held in y and x; the fix
     * itself only decides whether a marker is added.
     */
    private Handler locHander = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Any exception during marker placement is caught and discarded.
    		try {
    			
    			BDLocation location = msg.getData().getParcelable("loc");
    			if(location!=null) {

    				LatLng point = new LatLng(y,x);
    				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_location);

    				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

    				mBaiduMap.addOverlay(option);
    				
    			}
    			
    		} catch (Exception e) {}
    	};
    };

	@InjectMethod(@InjectListener(ids = { R.id.ll_map_close, R.id.tv_map_delete, R.id.tv_map_search, R.id.map_curr_addr, R.id.mv_map_ll, R.id.map_back, R.id.map_title_search }, listeners = OnClick.class))
	private void clicks(View v) {
		// The parameter v shadows the injected field, which is why the views are reached through
		// this.v.
		switch (v.getId()) {
		case R.id.ll_map_close:
			finish();
			break;
		case R.id.mv_map_ll:
			hideShowSoft();
			break;
		case R.id.tv_map_delete:
			
			// Clearing the text also fires the text watcher, which raises count again.
			this.v.et_map_address.setText(null);
			this.v.map_view.setVisibility(View.GONE);
			this.v.tv_map_delete.setVisibility(View.GONE);
			this.v.tv_map_search.setTag("search");
			
			break;
		case R.id.tv_map_search:
			// An empty box does nothing; otherwise the keyboard is closed and a forward geocode of
			// the text starts.
			if (!this.v.et_map_address.getText().toString().equals("")) {
				hideShowSoft();
				search();
			}
			break;
		case R.id.map_back:
			finish();
			break;
		case R.id.map_title_search:
			// The result comes back under request code 10001 in onActivityResult.
			startActivityForResult(new Intent(this, SearchAddrAc.class), 10001);
			break;
		case R.id.map_curr_addr:
			// Resets the edit and drag counter before recentring on the passed-in or current-city
			// point, using the same rule as initView.
			count = 0;
			if(x==0.0 || y==0.0 || !isCurrentCity){
				getCurAddress(MyApplication.currentCity_y,MyApplication.currentCity_x);
			}else{
				getCurAddress(y,x);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onKeyDownBack() {}
	
	/**
	 * Page analytics run only when Constants.open is set; the MapView must receive the activity's
	 * resume and pause calls.
	 */
	@Override
	protected void onResume() {
		
		if(Constants.open){
			MobclickAgent.onPageStart("百度地图");  //统计页面
		}
		
		mv_map.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		if(Constants.open){
			MobclickAgent.onPageEnd("百度地图"); 
		}
		
		mv_map.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the map, the three search objects and the location client, then cancels any
		// pending suggestion request queued under its endpoint tag.
		mv_map.onDestroy();
		mv_map = null;
		mSearch.destroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mClient.unRegisterLocationListener(listener);
		mClient.stop();
		super.onDestroy();
		locService.unregisterListener(listener);
		locService.stop();
		
		RequestManager.cancelAll("http://backend.example/i_base/map/get_suggestion_addr");
		
	}	
	
	/**
	 * 添加各种监听事件
	 */
	private void addListener () {
		this.v.et_map_address.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            	
            	// Every counted edit resets the search tag. The first edit leaves state false and
            	// the second and later ones set it true.
            	if (isNeedListenTextChanged) {
            		AddMapAc.this.v.tv_map_search.setTag("search");
            		AddMapAc.this.count++;
					if (AddMapAc.this.count > 1) {
						AddMapAc.this.state = true;
					} else {
						AddMapAc.this.state = false;
					}
            		// An empty box hides the suggestion panel, the delete button and the no-result
            		// label.
            		if (s.length() == 0) {
            			AddMapAc.this.v.map_view.setVisibility(View.GONE);
            			AddMapAc.this.v.tv_map_delete.setVisibility(View.GONE);
            			AddMapAc.this.v.tv_map_result.setVisibility(View.GONE);
            		} else {
            			AddMapAc.this.v.tv_map_delete.setVisibility(View.VISIBLE);
            		}
            	}
            }
        });
		
		adapter1 = new AddressSuggestionAdapter1(mContext, data1);
		v.lv_map1.setAdapter(adapter1);
		v.lv_map1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// city comes from the last reverse-geocode reply, so dragging the map into another
				// city blocks selection and offers the city switch in onAlertDialogConfirm.
				if (!city.contains(MyApplication.city_name)) {
					showAlertDialogDouble1("温馨提示","您已经离开当前城市，若需要切换城市，请点击这里，么么哒~","取消","切换城市",1);
				} else {
					HashMap<String, String> item = data1.get(position);
					String address = Tools.formatString(item.get("name"));
					getHistoryService(address, position);
				}
			}
		});
	}
	
	/**
	 * Asks the server whether the address is served in the selected city. Only on success does the
	 * chosen row's name and coordinates become the activity result.
	 */
	private void getHistoryService (final String address,final int position) {
		final HashMap<String, String> selectItem = data1.get(position);
		handler.sendEmptyMessage(0);
		VolleyHelper.getInService(mContext, address, MyApplication.city_id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handler.sendEmptyMessage(1);
				if (isFlagSuccess(response)) {
					// The item was read when the request was sent, so a later refresh of data1
					// does not change which entry is returned.
					String name = Tools.formatString(selectItem.get("name"));
					Intent intent = new Intent();
					intent.putExtra(ADDRESS, name);
		    		// x and y were stored as strings built from doubles in
		    		// onGetReverseGeoCodeResult, so parsing them gives back the same values.
		    		intent.putExtra("x", Double.parseDouble(Tools.formatString(selectItem.get("x"))));
		    		intent.putExtra("y", Double.parseDouble(Tools.formatString(selectItem.get("y"))));
					AddMapAc.this.setResult(1, intent);
					AddMapAc.this.finish();
				} else {
					// On refusal the server's msg is shown and the activity stays open.
					String msg = response.optString("msg");
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
			
		}, errorListener);
		
	}
	
	
	/**
	 * 隐藏和显示键盘
	 */
	private void hideShowSoft() {
		// Showing and then hiding leaves the keyboard closed whatever its state was before.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(this.v.et_map_address, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(this.v.et_map_address.getWindowToken(), 0); //强制隐藏键盘
	}
	
	/**
	 * 获取百度地图的Baidu对象
	 */
	private void setBaiMap() {
		mBaiduMap = mv_map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom level 19 is set before any centre is known; later lookups move only the centre.
		MapStatusUpdate  msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mBaiduMap.setMapStatus(msu);
        // 定位初始化
        
        locService = ((MyApplication)getApplication()).locationService;
        LocationClientOption mOption = locService.getDefaultLocationClientOption();
        // Takes the application service's default options but runs them on a separate
        // LocationClient owned by this activity, in battery-saving mode with bd09ll coordinates.
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mOption.setCoorType("bd09ll");
        mClient = new LocationClient(this);
        
        
        mClient.setLocOption(mOption);
        mClient.registerLocationListener(listener);
        mClient.start();
        
        
        
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
	    // Both forward and reverse geocode replies arrive in this activity's onGetGeoCodeResult
	    // and onGetReverseGeoCodeResult.
	    mSearch.setOnGetGeoCodeResultListener(this);
	    
	    mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			LatLng startLng;
			LatLng finishLng;
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				finishLng = mapStatus.target;
				// Only a change of centre triggers a lookup, so zooming in place does nothing. A
				// drag from (39.90, 116.40) to (39.91, 116.40) reverse-geocodes 39.91, 116.40 and
				// keeps the suggestion panel hidden.
				if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude ) {
		            
		            Projection ject = mBaiduMap.getProjection();
		            ject.toScreenLocation(startLng);
		            ject.toScreenLocation(finishLng);
		            
					getCurAddress(finishLng.latitude,finishLng.longitude);
					state = false;
					AddMapAc.this.count = AddMapAc.this.count + 1; 
				}
			}
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				startLng = mapStatus.target;
			}
    });

	}
	/**
	 * 获取某个坐标的行政地址
	 * 
	 * @param latitude
	 * @param lontitude
	 */
	public void getCurAddress(double latitude, double  lontitude) {
		
		// Asynchronous; the reply arrives in onGetReverseGeoCodeResult.
		LatLng ptCenter = new LatLng(latitude, lontitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	@Override
	public void onAlertDialogCancel() {
		
		// Runs when the user chooses to continue in the city-mismatch dialogs, applying the same
		// point choice as initView.
		if(x==0.0 || y==0.0 || !isCurrentCity){
			getCurAddress(MyApplication.currentCity_y,MyApplication.currentCity_x);
		}else{
			Log.e("maptrace", "maptrace>" + y + " + " + x);
			getCurAddress(y,x);
		}
	}
	
	@Override
	public void onAlertDialogConfirm() {
		
		// Opens the city picker under request code 1; a result of 1 there sends the user back to
		// MainAc.
		startActivityForResult(ServiceCityAc.getIntent(mContext), 1);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (1 == resultCode) {
				Intent intent = new Intent(mContext, MainAc.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainAc; payorder
				// 2 is passed on to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("payorder", 2);
				startActivity(intent);
				
				this.finish();
			}
			break;

		case 10001:
			if (1 == resultCode) {
				// SearchAddrAc returns x and y as strings; they are parsed so the caller receives
				// the same double extras as on the list path.
				String address = data.getExtras().getString("address");
				double x = Double.parseDouble(data.getExtras().getString("x"));
				double y = Double.parseDouble(data.getExtras().getString("y"));
				
				Log.e("maptrace", "address=" + address + ",x=" + x + ",y=" + y);
				Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("x", x);
				intent.putExtra("y", y);
	            setResult(1, intent);
				
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取到地址返回值
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Reply to search(). A failure shows the no-result label; a success recentres the map and
		// marks the search button tag as confirm.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			MyLogger.e("MapAc onGetGeoCodeResult 1");
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.map_view.setVisibility(View.GONE);
			return;
		}
		MyLogger.e("MapAc onGetGeoCodeResult 2");
		v.mv_map_ll.setVisibility(View.VISIBLE);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		
		AddMapAc.this.v.tv_map_search.setTag("confirm");
	}

	/**
	 * 获取到经纬度后，获取其他额外参数
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the no-result label is shown and the previous list and city are kept.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			MyLogger.e("MapAc onGetGeoCodeResult 1");
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.map_view.setVisibility(View.GONE);
			return;
		}
		MyLogger.e("MapAc onGetGeoCodeResult 2");
		v.mv_map_ll.setVisibility(View.VISIBLE);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		city = result.getAddressDetail().city;
		
		List<PoiInfo> list = result.getPoiList();
		if (list != null) {
			data1.clear();
			for (int i = 0 ; i < list.size() ; i++) {
				// Only POIs with both a name and an address become rows; x is stored as longitude
				// and y as latitude.
				if (!TextUtils.isEmpty(list.get(i).name) && !TextUtils.isEmpty(list.get(i).address)) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("name", list.get(i).name);
					hashMap.put("address", list.get(i).address);
					hashMap.put("city", city);
					hashMap.put("x", list.get(i).location.longitude + "");
					hashMap.put("y", list.get(i).location.latitude + "");
					Log.e("maptrace", list.get(i).location.latitude + "+" + list.get(i).location.longitude);
					Log.e("maptrace", list.get(i).location.latitudeE6 + "+" + list.get(i).location.longitudeE6);
					data1.add(hashMap);
				}
			}
			v.tv_map_result.setVisibility(View.GONE);
			// With no usable rows the panel is hidden and the method returns before notifying the
			// adapter or changing the tag.
			if (data1.size() == 0) {
				v.map_view.setVisibility(View.GONE);
				return;
			}
			AddMapAc.this.v.tv_map_search.setTag("search");
			// Both branches end with the panel visible exactly when state is true.
			if (count > 1) {
				v.map_view.setVisibility(View.VISIBLE);
				if (state) {
					v.map_view.setVisibility(View.VISIBLE);
				} else {
					v.map_view.setVisibility(View.GONE);
				}
			} else {
				v.map_view.setVisibility(View.GONE);
				if (state) {
					v.map_view.setVisibility(View.VISIBLE);
				} else {
					v.map_view.setVisibility(View.GONE);
				}
			}
			adapter1.notifyDataSetChanged();
		}
		// Also reached when the reply has no POI list at all.
		AddMapAc.this.v.tv_map_search.setTag("confirm");

	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {}
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {}
	
	/**
	 * 获取Poi参数
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found reply shows the no-result label; no POI result is applied to the
		// list here.
		if (result == null 
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.map_view.setVisibility(View.GONE);
			return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 获取所有地址
			result.getAllAddr();
			// 获取所有poi
			result.getAllPoi();
		}
	}
	
	private void search () {
		String address = v.et_map_address.getText().toString();
		if (mSearch != null) {
			// An empty box geocodes the selected city's own name, which centres the map on the
			// city; either way the reply lands in onGetGeoCodeResult.
			if (TextUtils.isEmpty(address)) {
				mSearch.geocode(new GeoCodeOption()
			    	.city(MyApplication.city_name)
			    	.address(MyApplication.city_name));
			} else {
				mSearch.geocode(new GeoCodeOption()
		    		.city(MyApplication.city_name)
		    		.address(v.et_map_address.getText().toString()));
		    }
		}
	}

	/**
	 * Created in initView and destroyed in onDestroy.
	 */
	private SuggestionSearch mSuggestionSearch = null;
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		
		// Only a null reply or a missing suggestion list is handled, and it shows the no-result
		// label.
		if (result == null || result.getAllSuggestions() == null) {
			v.tv_map_result.setVisibility(View.VISIBLE);
			v.map_view.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * A fix paired with System.currentTimeMillis() at the moment it was queued, which is the time
	 * Algorithm's speed terms are measured from.
	 */
	class LocationEntity{
    	BDLocation location;
    	long time;
    }
}
