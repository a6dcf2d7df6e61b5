/*
 * Animates a View's height or width between a fixed minimum and maximum by writing each value of a
 * ValueAnimator into the view's LayoutParams, then reports completion to an optional listener.
 * Sizes, axis, duration, interpolator and listener live in fields that startAnimation reads each
 * time it runs, so setters must be called before starting for them to take effect.
 */
package com.ixtato.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 伸缩动画：在 min 和 max 之间切换 View 的高度（vertical）或宽度（horizontal）。
 * 当前尺寸大于 min 时收起到 min，否则展开到 max。
 */
public class StretchAnimation {
	public enum TYPE {
		horizontal, vertical
	}

	public interface AnimationListener {
		void animationEnd(View v);
	}

	private int mMaxSize;
	private int mMinSize;
	private TYPE mType;
	private int mDuration;
	private Interpolator mInterpolator;
	private AnimationListener mListener;

	public StretchAnimation(int maxSize, int minSize, TYPE type, int duration) {
		mMaxSize = maxSize;
		mMinSize = minSize;
		mType = type;
		mDuration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setOnAnimationListener(AnimationListener listener) {
		mListener = listener;
	}

	public void startAnimation(final View view) {
		int current = mType == TYPE.vertical ? view.getHeight() : view.getWidth();
		// Any size above mMinSize collapses, and a size at or below it expands. Example: with min
		// 0 and max 300, a current height of 120 animates 120→0, and a current height of 0
		// animates 0→300.
		int target = current > mMinSize ? mMinSize : mMaxSize;
		ValueAnimator animator = ValueAnimator.ofInt(current, target);
		animator.setDuration(mDuration);
		if (mInterpolator != null) {
			animator.setInterpolator(mInterpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The view must already have LayoutParams. Calling setLayoutParams with the
				// updated value requests a new layout on every frame.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (mType == TYPE.vertical) {
					params.height = (Integer) animation.getAnimatedValue();
				} else {
					params.width = (Integer) animation.getAnimatedValue();
				}
				view.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener != null) {
					mListener.animationEnd(view);
				}
			}
		});
		animator.start();
	}
}
