package com.ixtato.utils;

import android.app.Activity;
import android.content.Context;

import com.ixtato.activity.MainAc;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理已打开的 Activity 栈（BaseAc 在创建时加入，销毁时移除）
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/** 移出栈并结束该 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			finishActivity(activity);
		}
		mActivityStack.clear();
	}

	/** 结束除 MainAc 以外的所有 Activity */
	public void finishAllActivityExcludeMain() {
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			if (!(activity instanceof MainAc)) {
				finishActivity(activity);
			}
		}
	}

	/** 退出应用：结束所有 Activity */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
