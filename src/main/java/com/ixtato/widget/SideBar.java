/*
 * Draws the 26 letters A–Z in equal-height cells down the view and maps the touch position to a
 * letter. Down and move events select the cell under the finger, redraw it bold in the chosen
 * color and notify the listener only when the cell changes; up or cancel clears the selection.
 * mChoose is the state shared by touch handling and drawing.
 */
package com.ixtato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A–Z 字母索引条：手指按下或滑过某个字母时通知 OnTouchingLetterChangedListener。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final int TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);
	private static final int CHOSEN_COLOR = Color.rgb(0x2E, 0xA7, 0xE0);
	private static final int TOUCHED_BACKGROUND = Color.argb(0x30, 0, 0, 0);

	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的字母下标，-1 表示没有 */
	private int mChoose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChoose != -1) {
			// 按住时整条加一层浅色底
			canvas.drawColor(TOUCHED_BACKGROUND);
		}
		// 26 equal cells; a 520 px view gives 20 px each.
		float cellHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative, so -(ascent + descent) / 2 moves the baseline down by half the glyph
		// box, centering text on the cell's middle.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? CHOSEN_COLOR : TEXT_COLOR);
			mPaint.setFakeBoldText(i == mChoose);
			canvas.drawText(LETTERS[i], x, cellHeight * i + cellHeight / 2 + baselineShift, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a 520 px height, y = 45 gives 2.25, index 2, "C"; casting truncates toward
			// zero, so y between -20 and 0 still gives 0, while y at or past the height gives 26
			// and is ignored.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length && index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			// Every event is consumed so the view keeps receiving the rest of the gesture.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
