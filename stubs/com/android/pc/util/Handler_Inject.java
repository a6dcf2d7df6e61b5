// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

public class Handler_Inject {

	/** fragment的注入: view在root里找 */
	public static void injectFragment(Object fragment, View root) {
		inject(fragment, null, root);
	}

	/** Activity的注入 (Ioc在onCreate之后调用): 先布局, 再同fragment */
	public static void injectActivity(Activity activity) {
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		if (layer != null && layer.parent() == 0) {
			activity.setContentView(layer.value());
		} else if (layer != null) {
			for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
				InjectPLayer pLayer = c.getAnnotation(InjectPLayer.class);
				if (pLayer != null) {
					activity.setContentView(pLayer.value());
					break;
				}
			}
			ViewGroup parent = (ViewGroup) activity.findViewById(layer.parent());
			View view = activity.getLayoutInflater().inflate(layer.value(), parent, false);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			parent.addView(view, lp);
		}
		inject(activity, activity, null);
	}

	/** 顺序: @InjectView/@InjectAll, @InjectMethod, 下拉刷新列表, @InjectInit; 每步父类先 */
	private static void inject(Object target, Activity activity, View root) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		try {
			Method refresh = null;
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(InjectView.class)) {
						set(f, target, find(activity, root, f.getName()));
					} else if (f.isAnnotationPresent(InjectAll.class)) {
						set(f, target, views(f.getType(), target, activity, root));
					}
				}
			}
			for (Class<?> c : chain) {
				for (final Method m : c.getDeclaredMethods()) {
					InjectMethod im = m.getAnnotation(InjectMethod.class);
					for (InjectListener l : im == null ? new InjectListener[0] : im.value()) {
						if (!Arrays.asList(l.listeners()).contains(OnClick.class)) {
							continue;
						}
						for (int id : l.ids()) {
							View view = find(activity, root, id);
							if (view != null) {
								final Object t = target;
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										call(m, t, m.getParameterTypes().length == 0 ? new Object[0] : new Object[] { v });
									}
								});
							}
						}
					}
					if (m.isAnnotationPresent(InjectPullRefresh.class)) {
						refresh = m;
					}
				}
			}
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					InjectView iv = f.getAnnotation(InjectView.class);
					f.setAccessible(true);
					if (iv != null && (iv.pull() || iv.down()) && f.get(target) instanceof AbsListView) {
						PullToRefreshManager.getInstance().bind((AbsListView) f.get(target), target, refresh, iv.pull(), iv.down());
					}
				}
			}
			for (Class<?> c : chain) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.isAnnotationPresent(InjectInit.class)) {
						call(m, target);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("inject " + target.getClass().getName(), e);
		}
	}

	/** @InjectAll: 创建Views (内部类时传外部对象), 每个View字段按名字绑定 */
	private static Object views(Class<?> type, Object target, Activity activity, View root) throws ReflectiveOperationException {
		Constructor<?> constructor = type.getDeclaredConstructors()[0];
		constructor.setAccessible(true);
		Object views = constructor.getParameterTypes().length == 1 ? constructor.newInstance(target) : constructor.newInstance();
		for (Field f : type.getDeclaredFields()) {
			if (!f.isSynthetic() && View.class.isAssignableFrom(f.getType())) {
				set(f, views, find(activity, root, f.getName()));
			}
		}
		return views;
	}

	private static void set(Field f, Object owner, Object value) throws IllegalAccessException {
		if (value != null && !f.getType().isInstance(value)) {
			throw new IllegalStateException(f + " but the layout has a " + value.getClass().getName());
		}
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** 字段名 -> R.id.字段名 */
	private static View find(Activity activity, View root, String name) {
		Context context = activity != null ? activity : root != null ? root.getContext() : null;
		return context == null ? null : find(activity, root, context.getResources().getIdentifier(name, "id", context.getPackageName()));
	}

	/** 布局里没有的view为null; 还没有布局的Activity不找 */
	private static View find(Activity activity, View root, int id) {
		if (id == 0) {
			return null;
		}
		if (activity != null) {
			return activity.getWindow().peekDecorView() == null ? null : activity.findViewById(id);
		}
		return root == null ? null : root.findViewById(id);
	}

	/** 调用方法 (可以是private), 方法抛出的异常原样抛出 */
	public static Object call(Method m, Object target, Object... args) {
		try {
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
