// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.util.Handler_Inject;

/** 订阅者的public onEventMainThread(X)方法在主线程收到X类型的事件 */
public class EventBus {
	private static final EventBus sDefault = new EventBus();
	private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

	public static EventBus getDefault() {
		return sDefault;
	}

	/** 没有onEventMainThread方法的对象不订阅任何事件 */
	public synchronized void register(Object subscriber) {
		for (Subscription s : mSubscriptions) {
			if (s.mSubscriber == subscriber) {
				return;
			}
		}
		for (Method m : subscriber.getClass().getMethods()) {
			if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1) {
				mSubscriptions.add(new Subscription(subscriber, m));
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
			if (mSubscriptions.get(i).mSubscriber == subscriber) {
				mSubscriptions.remove(i);
			}
		}
	}

	/** 在主线程时直接调用, 否则交给主线程 */
	public void post(final Object event) {
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (this) {
			for (Subscription s : mSubscriptions) {
				if (s.mMethod.getParameterTypes()[0].isInstance(event)) {
					targets.add(s);
				}
			}
		}
		for (final Subscription s : targets) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Handler_Inject.call(s.mMethod, s.mSubscriber, event);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						boolean registered;
						synchronized (EventBus.this) {
							registered = mSubscriptions.contains(s);
						}
						if (registered) {
							Handler_Inject.call(s.mMethod, s.mSubscriber, event);
						}
					}
				});
			}
		}
	}

	private static class Subscription {
		final Object mSubscriber;
		final Method mMethod;

		Subscription(Object subscriber, Method method) {
			mSubscriber = subscriber;
			mMethod = method;
		}
	}
}
