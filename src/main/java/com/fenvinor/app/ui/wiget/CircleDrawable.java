/*
 * Paints a bitmap through a shader into a circle whose diameter is the shorter side of the bounds.
 * onBoundsChange scales and centres the shader so the bitmap covers the bounds. draw then fills
 * the centred circle with that shader.
 */
package com.fenvinor.app.ui.wiget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable that shows a bitmap cropped to a circle (centre-cropped to fill its bounds).
 */
public class CircleDrawable extends Drawable
{
	private final Bitmap bitmap;
	private final BitmapShader shader;
	private final Paint paint;

	public CircleDrawable(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
		// Scales the bitmap to cover the bounds and centres it.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(),
				(float) bounds.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// A 200x100 bitmap in 100x100 bounds scales by 1 and shifts left by 50, so its middle 100
		// columns show.
		matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		// Taking the radius from the shorter side keeps the whole circle inside non-square bounds.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
	}

	@Override
	public int getIntrinsicWidth()
	{
		// The natural size is a square with the bitmap's shorter side.
		return Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public int getIntrinsicHeight()
	{
		return Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		// Translucent because everything outside the circle is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
