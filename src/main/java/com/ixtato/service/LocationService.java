package com.ixtato.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装，MyApplication 持有一个实例
 */
public class LocationService {
	private LocationClient mClient;
	private LocationClientOption mOption;

	public LocationService(Context context) {
		mClient = new LocationClient(context);
		mClient.setLocOption(getDefaultLocationClientOption());
	}

	/** 默认定位参数：百度经纬度坐标，需要地址信息 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
			mOption.setAddrType("all");
		}
		return mOption;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			mClient.unRegisterLocationListener(listener);
		}
	}

	public void stop() {
		mClient.stop();
	}
}
