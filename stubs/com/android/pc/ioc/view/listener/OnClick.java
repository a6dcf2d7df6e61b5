// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.view.listener;

/** 点击监听的标记: @InjectListener(listeners = OnClick.class) 表示给view设置OnClickListener */
public final class OnClick {
	private OnClick() {
	}
}
