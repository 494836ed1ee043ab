/*
 * A Glide bitmap transformation that center-crops an image to the requested size and then rounds
 * its corners by a fixed radius given in dp.
 */
package material.com.top.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {
	/**
	 * Corner radius in pixels, used for both the x and y radii.
	 */
	private float radius = 0.0f;

	public RoundedCornerTransform(int dp) {
		// Uses the system display density, so 8 dp on a density 2.0 screen becomes 16 px.
		this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Corners are rounded on the result of TransformationUtils.centerCrop at the target size,
		// not on the raw input.
		return roundCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
	}

	/**
	 * Roundcorners bitmap.
	 *
	 * @param pool          the pool
	 * @param source        the source
	 * @return the bitmap
	 */
	private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
		// A null crop result passes through as null.
		if (source == null) return null;
		// Reuses a pool bitmap of the same size when one is available and creates a new one
		// otherwise; the output always has the cropped source's dimensions.
		Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (output == null) {
			output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		// The clamped shader paints source pixels only inside the rounded rectangle, so nothing is
		// drawn in the corner areas outside it.
		canvas.drawRoundRect(rectF, radius, radius, paint);

		return output;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {

	}
}
