/*
 * Draws a bitmap clipped to an oval with a soft shadow behind it, and offers a static helper that
 * bakes a circular crop into a new bitmap. The constructor builds a clamped bitmap-shader paint
 * and a white paint carrying a shadow layer. onBoundsChange shrinks the oval by the shadow radius
 * so the shadow fits inside the bounds. draw paints the shadow oval first and then the bitmap oval
 * on top of it.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint bitmapPaint;
	private final Paint shadowPaint;
	private final RectF bounds;

	private final float shadowRadius;

	private final int height;
	private final int width;

	public CircleBitmapDrawable(Bitmap _bitmap, float _shadowRadius, int _shadowColor) {

		bitmap = _bitmap;
		bounds = new RectF();

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		// Copied before the shader is attached, so the shadow paint shares anti-aliasing and
		// dithering but not the bitmap shader.
		shadowPaint = new Paint(bitmapPaint);

		bitmapPaint.setShader(new BitmapShader(_bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		shadowPaint.setColor(0xFFFFFFFF);
		shadowPaint.setShadowLayer(_shadowRadius, 0f, 0f, _shadowColor);
		shadowRadius = _shadowRadius;

		// Adds the shadow radius once and rounds to the nearest pixel. For example, a 100-pixel
		// bitmap with radius 4 gives 100 + 4 + 0.5 = 104.5, reported as 104.
		width = (int)(bitmap.getWidth() + shadowRadius + 0.5f);
		height = (int)(bitmap.getHeight() + shadowRadius + 0.5f);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(bounds, shadowPaint);
		canvas.drawOval(bounds, bitmapPaint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds.set(bounds);
		// The inset applies on every side, so bounds 104 wide give an oval from 4 to 100, 96 wide.
		this.bounds.inset(shadowRadius, shadowRadius);
	}

	@Override
	public void setAlpha(int alpha) {
		// Setting the same alpha again skips the redraw.
		if (bitmapPaint.getAlpha() != alpha) {
			bitmapPaint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		bitmapPaint.setFilterBitmap(filter);
		invalidateSelf();
	}

	@Override
	public void setDither(boolean dither) {
		bitmapPaint.setDither(dither);
		invalidateSelf();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static Bitmap makeCircularBitmap(Bitmap input) {
		final Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
		final RectF r = new RectF(rect);

		paint.setAntiAlias(true);
		// The canvas is cleared to transparent and an opaque oval is painted. SRC_IN then keeps
		// bitmap pixels only where the oval covered, so the corners stay transparent. The red
		// color serves only as opaque coverage.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFFFF0000);
		canvas.drawOval(r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, rect, rect, paint);

		return output;
	}
}
