// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 按字段名绑定R.id.字段名; pull: 上拉加载 (onRefresh(1)), down: 下拉刷新 (onRefresh(2)) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	boolean pull() default false;

	boolean down() default false;
}
