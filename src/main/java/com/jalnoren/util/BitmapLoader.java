/*
 * Decodes bitmaps from raw resources and from files, and shrinks file images by a sample factor to
 * limit memory. decodeSampledFile first reads only the image bounds and derives limits from them.
 * computeSampleSize then turns the raw ratio from calculateSampleRatio into the factor, and the
 * file is decoded again with it.
 */
package com.jalnoren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {

	/**
	 * Returns the raw shrink ratio, and -1 turns either limit off. The pixel limit gives the
	 * smallest ratio that fits, and the side limit gives the largest ratio that keeps each side at
	 * least minSideLength. When both exist and the side bound is not below the pixel bound, the
	 * side bound wins. Example: 4000x3000 with 3,000,000 pixels and side 1500 gives lower 2 and
	 * upper 2, so the result is 2.
	 */
	private static int calculateSampleRatio(final BitmapFactory.Options options, final int minSideLength,
			final int maxNumOfPixels) {
		final double w = options.outWidth;
		final double h = options.outHeight;
		final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		int res;
		if (upperBound >= lowerBound) {
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				res = 1;
			} else if (minSideLength != -1) {
				res = upperBound;
			} else {
				res = lowerBound;
			}
		} else {
			res = lowerBound;
		}
		return res;
	}

	private static int computeSampleSize(final BitmapFactory.Options options, final int minSideLength,
			final int maxNumOfPixels) {
		final int initialSize = calculateSampleRatio(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Ratios up to 8 round up to a power of two, so 5 becomes 8. Larger ratios round up to a
		// multiple of 8, so 10 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	public static Bitmap decodeRawResource(final Context context, final int resId) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores no alpha channel and uses 2 bytes per pixel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		final InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			StreamUtils.closeQuietly(is);
		}
	}

	public static Bitmap decodeSampledFile(final String file) {
		Bitmap bitmap = null;
		// A null or empty path, or running out of memory while decoding, returns null.
		if (file != null && !"".equals(file)) {
			try {
				//先预读部分数据
				final BitmapFactory.Options ops = new BitmapFactory.Options();
				ops.inJustDecodeBounds = true;
				// This bounds-only pass fills outWidth and outHeight without allocating any
				// pixels.
				BitmapFactory.decodeFile(file, ops);
				final int imageWidth = ops.outWidth;
				final int imageHeight = ops.outHeight;
				final int maxNumOfPixels = (imageWidth / 2) * (imageHeight / 2);
				final int minSideLength = Math.min(imageWidth / 2, imageHeight / 2);
				ops.inSampleSize = computeSampleSize(ops, minSideLength, maxNumOfPixels);
				ops.inJustDecodeBounds = false;
				ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
				ops.inPurgeable = true;
				ops.inInputShareable = true;
				bitmap = BitmapFactory.decodeFile(file, ops);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
