/*
 * Draws the drawable scaled to cover the padded content area into an offscreen bitmap, then paints
 * a circle of diameter min(w, h) filled from that bitmap through a shader. The bitmap, its canvas
 * and the shader are rebuilt only when the content size changes and are reused, cleared, on every
 * other frame.
 */
package com.ixtato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按 centerCrop 铺满后裁成圆形显示。
 */
public class CircleImageView extends ImageView {

	/**
	 * Its shader samples mBuffer, so it is set again whenever the buffer is replaced.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTarget = new RectF();
	/**
	 * Offscreen copy of the content area, sized to exclude padding.
	 */
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// ImageView's own drawing is never called, so with no drawable or no room inside the
		// padding nothing at all is drawn.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		// The shader holds the old bitmap, so it must be recreated together with the buffer.
		if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
			mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
			mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// 先把图片按 centerCrop 画进缓存，再以缓存为着色器画圆
		mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Rect bounds = drawable.getBounds();
		// A drawable that was never given bounds gets the content area, so the scale below never
		// divides by a zero width.
		if (bounds.isEmpty()) {
			drawable.setBounds(0, 0, w, h);
			bounds = drawable.getBounds();
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw > 0 && dh > 0) {
			// Cover scale, the larger ratio: w = h = 100 with a 200×100 drawable gives max(0.5, 1)
			// = 1, target x from -50 to 150, cropping 50 px each side.
			float scale = Math.max((float) w / dw, (float) h / dh);
			mTarget.set((w - dw * scale) / 2, (h - dh * scale) / 2, (w + dw * scale) / 2, (h + dh * scale) / 2);
		} else {
			// Without an intrinsic size (such as a plain color) the drawable just fills the area.
			mTarget.set(0, 0, w, h);
		}
		// 用画布变换把 drawable 现有的 bounds 映射到目标区域，不去改动它的 bounds
		mBufferCanvas.save();
		mBufferCanvas.translate(mTarget.left, mTarget.top);
		// Factor is target size over bounds size; bounds 0..100 into a 200-wide target scales by
		// 2, and the last translate puts the bounds' corner on mTarget's corner.
		mBufferCanvas.scale(mTarget.width() / bounds.width(), mTarget.height() / bounds.height());
		mBufferCanvas.translate(-bounds.left, -bounds.top);
		drawable.draw(mBufferCanvas);
		mBufferCanvas.restore();

		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		// Coordinates are inside the content area, hence the padding translate; the shader maps
		// buffer pixel (x, y) to that same point.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
		canvas.restore();
	}
}
