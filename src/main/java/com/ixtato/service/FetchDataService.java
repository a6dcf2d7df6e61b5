/*
 * Background service that takes one location fix from the Baidu location client and copies it into
 * static fields of MyApplication. onCreate builds the LocationClient and calls initLocation, which
 * registers the listener, sets options and starts scanning. The first non-null fix fills
 * coordinates, city, address and the two flags, then unInitBaidu stops the client and the service.
 * getCurAddress is a separate path that reverse-geocodes the stored coordinates and overwrites
 * MyApplication.address when the result arrives.
 */
package com.ixtato.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixtato.MyApplication;
import com.ixtato.bean.UserInfo;

public class FetchDataService extends Service {
	private UserInfo userInfo;
	private String cityContent = "";
	private String cityMD5 = "";
	private boolean isFirst =false;
	LocationClient mLocationClient;
	/**
	 * One listener instance, so the object registered in initLocation is the same one unregistered
	 * in unInitBaidu and onDestroy.
	 */
	BDLocationListener locListener = new LocationListener();
	private boolean locate = false;
	private boolean update = false;
	

	private void initLocation() {
		mLocationClient.registerLocationListener(locListener);
		LocationClientOption localLocationClientOption = new LocationClientOption();
		localLocationClientOption.setCoorType("bd09ll");
		// Scans every 60000 ms, but the listener stops the client after the first non-null fix, so
		// only a null delivery leaves it running for another scan.
		localLocationClientOption.setScanSpan(60000);
		// Address data is requested so getCity and getAddrStr on the delivered location can carry
		// values.
		localLocationClientOption.setIsNeedAddress(true);
		localLocationClientOption.setAddrType("all");
		mLocationClient.setLocOption(localLocationClientOption);
		mLocationClient.start();
	}


	class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation paramAnonymousBDLocation) {
			if (paramAnonymousBDLocation != null) {
				Log.e("minrui", "paramBDLocation="+
				paramAnonymousBDLocation.getAddrStr());
				MyApplication.isLocationRight =true;
				MyApplication.isResponse =true;
				// Doubles are narrowed to float through a string round trip, so coordinates keep
				// only float precision, about seven significant digits.
				MyApplication.lontitude =Float.valueOf(String.valueOf(paramAnonymousBDLocation.getLongitude()));
				MyApplication.latitude = Float.valueOf(String.valueOf(paramAnonymousBDLocation.getLatitude()));
				MyApplication.mLocation = paramAnonymousBDLocation;
				MyApplication.city_name = paramAnonymousBDLocation.getCity();
				// The check keeps replace from running on a null city.
				if(MyApplication.city_name!=null&&!MyApplication.city_name.isEmpty())
				{
					// String.replace removes every occurrence of 市, not just a trailing one.
					MyApplication.city_name =  MyApplication.city_name.replace("市","");
				}
				MyApplication.address = paramAnonymousBDLocation.getAddrStr();
				// Makes the fetch one-shot: client stopped, listener removed, and stopSelf ends
				// the service, which then runs onDestroy.
				unInitBaidu();
			}
		}
	}

	private void unInitBaidu() {
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(locListener);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	// 此服务创建时调用
	@Override
	public void onCreate() {
		super.onCreate();
		userInfo = ((MyApplication)getApplication()).userInfo;
		mLocationClient = new LocationClient(getApplicationContext());
		initLocation();
		Log.e("minrui", "onCreate");
	}

	// 销毁调用
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After unInitBaidu this runs too, so the client is stopped and the listener unregistered
		// a second time.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(locListener);
	}

	// 此服务启动时调用
	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1,
			int paramInt2) {
		return super.onStartCommand(paramIntent, paramInt1, paramInt2);
	}

	// 此服务解绑时调用
	@Override
	public boolean onUnbind(Intent paramIntent) {
		return super.onUnbind(paramIntent);
	}

	public GeoCoder mSearch = null;

	public void getCurAddress() {
		// Each call creates a new GeoCoder and replaces any earlier one held in mSearch.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult paramReverseGeoCodeResult) {
				String str = paramReverseGeoCodeResult.getAddress();
				// TextUtils.isEmpty covers null too, so a missing address clears the field to an
				// empty string instead of leaving an older value.
				if (TextUtils.isEmpty(str)) {
					MyApplication.address = "";
				} else {
					MyApplication.address = str;
				}
			}
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});
		// Uses whatever coordinates MyApplication holds at call time; before any fix arrives these
		// are its initial values.
		LatLng ptCenter = new LatLng(MyApplication.latitude, MyApplication.lontitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
}
