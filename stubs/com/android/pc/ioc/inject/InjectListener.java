// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 只在@InjectMethod里使用 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectListener {
	int[] ids();

	Class<?>[] listeners();
}
