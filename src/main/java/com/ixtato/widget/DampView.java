/*
 * A ScrollView that, while scrolled to the top, turns downward drags into extra height for an
 * attached image instead of scrolling. dispatchTouchEvent records the down position so
 * onTouchEvent can measure each move; moves while stretching are consumed and add half the finger
 * distance to mStretch, capped at 200 dp. On release or cancel a ValueAnimator brings the height
 * back, and a new drag during that animation carries on from the current animated value.
 */
package com.ixtato.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 带阻尼的 ScrollView：已在顶部时继续下拉，setImageView 给的图片随手指拉高，松手后弹回原高度。
 */
public class DampView extends ScrollView {

	/** 手指移动距离换算成图片拉伸的比例 */
	private static final float DAMP = 0.5f;
	/**
	 * Cap on the extra height, in dp, turned into pixels with the screen density in stretch.
	 */
	private static final int MAX_STRETCH_DP = 200;
	private static final int RESTORE_DURATION = 300;

	private ImageView mImageView;
	private float mLastY;
	private float mStretch;
	/**
	 * Captured when a stretch starts from zero: the stretched height is mImageHeight plus
	 * mStretch, and the layout value, which may be a wrap or match constant, is put back at the
	 * end.
	 */
	private int mImageHeight;
	private int mImageLayoutHeight;
	private ValueAnimator mRestoreAnimator;

	public DampView(Context context) {
		super(context);
	}

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// Only at scroll top; once stretched, upward moves also come here so they shrink
				// the stretch before the view scrolls.
				if (getScrollY() == 0 && (dy > 0 || mStretch > 0)) {
					// A 40 px move adds 20 px of height.
					stretch(dy * DAMP);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStretch > 0) {
					restore();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void stretch(float delta) {
		if (mRestoreAnimator != null && mRestoreAnimator.isRunning()) {
			// 弹回途中又被拉住：从当前高度接着拉
			mStretch = (Float) mRestoreAnimator.getAnimatedValue();
			mRestoreAnimator.cancel();
		} else if (mStretch == 0) {
			mImageHeight = mImageView.getHeight();
			mImageLayoutHeight = mImageView.getLayoutParams().height;
		}
		float max = MAX_STRETCH_DP * getResources().getDisplayMetrics().density;
		// Clamped to [0, max]; at density 3 the cap is 600 px, and an upward move can take it back
		// to 0 but not below.
		mStretch = Math.max(0, Math.min(max, mStretch + delta));
		// At zero the original layout height is restored rather than the measured one.
		setImageHeight(mStretch > 0 ? mImageHeight + (int) mStretch : mImageLayoutHeight);
	}

	private void restore() {
		mRestoreAnimator = ValueAnimator.ofFloat(mStretch, 0);
		mRestoreAnimator.setDuration(RESTORE_DURATION);
		mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (value > 0) {
					setImageHeight(mImageHeight + (int) value);
				} else {
					// 回到原高度后恢复布局里原来的高度设置
					setImageHeight(mImageLayoutHeight);
				}
			}
		});
		// Reset now: a stretch while the animator runs takes the animated value instead, and one
		// after it ends starts from zero and captures the heights again.
		mStretch = 0;
		mRestoreAnimator.start();
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}
}
