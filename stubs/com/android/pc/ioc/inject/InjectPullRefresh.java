// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 下拉/上拉时调用的 onRefresh(int type): 1 上拉加载, 2 下拉刷新 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectPullRefresh {}
