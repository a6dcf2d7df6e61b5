// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;

public class Ioc {
	private static final Ioc sIoc = new Ioc();
	private Application mApplication;

	public static Ioc getIoc() {
		return sIoc;
	}

	public Application getApplication() {
		return mApplication;
	}

	/** 每个Activity的onCreate返回后注入它; 回到前台的Activity的列表成为下拉刷新的当前列表 */
	public void init(Application application) {
		if (mApplication == application) {
			return;
		}
		mApplication = application;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
				Handler_Inject.injectActivity(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				PullToRefreshManager.getInstance().onResume(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
