// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.view;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.android.pc.util.Handler_Inject;

/**
 * 下拉刷新/上拉加载. 注入时@InjectView(pull/down)的列表被放进一个PullLayout (占列表原来的位置和布局参数),
 * 它看列表上的手势: 列表在顶部时往下拉超过50dp松手 -> onRefresh(2) (down); 列表已到底部时往上拉超过50dp松手
 * -> onRefresh(1) (pull). 刷新中(直到onHeaderRefreshComplete/onFooterRefreshComplete)不再触发.
 * 下面的方法作用于当前列表: 最近注入的, 最近触发刷新的, 或回到前台的Activity的列表.
 */
public class PullToRefreshManager {
	private static final PullToRefreshManager sInstance = new PullToRefreshManager();
	private final List<WeakReference<PullLayout>> mLayouts = new ArrayList<WeakReference<PullLayout>>();
	private WeakReference<PullLayout> mCurrent = new WeakReference<PullLayout>(null);

	public static PullToRefreshManager getInstance() {
		return sInstance;
	}

	public void onHeaderRefreshComplete() {
		if (mCurrent.get() != null) {
			mCurrent.get().mHeaderBusy = false;
		}
	}

	public void onFooterRefreshComplete() {
		if (mCurrent.get() != null) {
			mCurrent.get().mFooterBusy = false;
		}
	}

	public void headerEnable() {
		if (mCurrent.get() != null) {
			mCurrent.get().mHeaderOn = true;
		}
	}

	public void footerEnable() {
		if (mCurrent.get() != null) {
			mCurrent.get().mFooterOn = true;
		}
	}

	public void footerUnable() {
		if (mCurrent.get() != null) {
			mCurrent.get().mFooterOn = false;
		}
	}

	/** 注入时调用: 列表放进PullLayout (再次注入同一列表时只更新) */
	public void bind(AbsListView list, Object target, Method onRefresh, boolean pull, boolean down) {
		PullLayout layout;
		if (list.getParent() instanceof PullLayout) {
			layout = (PullLayout) list.getParent();
		} else if (list.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) list.getParent();
			int index = parent.indexOfChild(list);
			ViewGroup.LayoutParams lp = list.getLayoutParams();
			parent.removeViewAt(index);
			layout = new PullLayout(list);
			parent.addView(layout, index, lp);
			mLayouts.add(new WeakReference<PullLayout>(layout));
		} else {
			return;
		}
		layout.mTarget = target;
		layout.mOnRefresh = onRefresh;
		layout.mPull = pull;
		layout.mDown = down;
		mCurrent = new WeakReference<PullLayout>(layout);
	}

	/** Activity回到前台: 它最后注入的列表成为当前列表 */
	public void onResume(Activity activity) {
		for (int i = mLayouts.size() - 1; i >= 0; i--) {
			PullLayout layout = mLayouts.get(i).get();
			if (layout == null) {
				mLayouts.remove(i);
			} else if (layout.getContext() == activity) {
				mCurrent = new WeakReference<PullLayout>(layout);
				return;
			}
		}
	}

	private static class PullLayout extends FrameLayout {
		private final AbsListView mList;
		private Object mTarget;
		private Method mOnRefresh;
		private boolean mPull, mDown, mHeaderOn = true, mFooterOn = true, mHeaderBusy, mFooterBusy, mDownAtTop;
		private float mDownY;

		PullLayout(AbsListView list) {
			super(list.getContext());
			mList = list;
			ViewGroup.LayoutParams lp = list.getLayoutParams();
			addView(list, new LayoutParams(lp.width == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
					lp.height == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
			setVisibility(list.getVisibility());
			// 列表隐藏/显示时跟着隐藏/显示, 不占列表让出的位置
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (getVisibility() != mList.getVisibility()) {
						setVisibility(mList.getVisibility());
					}
				}
			});
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean handled = super.dispatchTouchEvent(ev);
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownY = ev.getY();
				mDownAtTop = atTop();
				return true; // 接着收到这次手势的MOVE/UP
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mHeaderBusy && !mFooterBusy && mOnRefresh != null) {
				float dy = ev.getY() - mDownY, min = 50 * getResources().getDisplayMetrics().density;
				if (mDown && mHeaderOn && dy > min && mDownAtTop && atTop()) {
					mHeaderBusy = true;
					refresh(2);
				} else if (mPull && mFooterOn && dy < -min && atBottom()) {
					mFooterBusy = true;
					refresh(1);
				}
			}
			return handled;
		}

		private void refresh(int type) {
			sInstance.mCurrent = new WeakReference<PullLayout>(this);
			Handler_Inject.call(mOnRefresh, mTarget, type);
		}

		private boolean atTop() {
			return mList.getChildCount() == 0
					|| mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mList.getPaddingTop();
		}

		private boolean atBottom() {
			int n = mList.getChildCount();
			return n > 0 && mList.getLastVisiblePosition() == mList.getCount() - 1
					&& mList.getChildAt(n - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
		}
	}
}
