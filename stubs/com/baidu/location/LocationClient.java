// Stand-in for Baidu's location SDK (not served; a device): start() reports one fix, later, on the main
// thread, to the registered listeners. The position is a setting: system properties location.lat
// (default 31.2304), location.lng (121.4737), location.city ("上海市"), location.addr ("上海市黄浦区人民大道200号").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {}

	public void start() {
		if (mStarted) return;
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					if (mStarted) l.onReceiveLocation(fix());
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private static BDLocation fix() {
		BDLocation l = new BDLocation();
		l.mLatitude = Double.parseDouble(System.getProperty("location.lat", "31.2304"));
		l.mLongitude = Double.parseDouble(System.getProperty("location.lng", "121.4737"));
		l.mCity = System.getProperty("location.city", "上海市");
		l.mAddrStr = System.getProperty("location.addr", "上海市黄浦区人民大道200号");
		l.mLocType = BDLocation.TypeNetWorkLocation;
		return l;
	}
}
