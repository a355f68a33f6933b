package com.zalvafen.tyikan.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * The largest centred circle of the bitmap, on a transparent square.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, -(width - size) / 2f, -(height - size) / 2f, paint);
		return output;
	}

	/**
	 * Decodes a drawable and scales it to width x height; a size that is not positive (such as
	 * MATCH_PARENT or WRAP_CONTENT) keeps the decoded size.
	 */
	public static Bitmap decodeResource(int resId, Resources resources, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes a raw resource as it is stored (no density scaling) and closes its stream.
	 */
	public static Bitmap decodeRawResource(Resources resources, int resId) {
		InputStream in = resources.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.error("BitmapUtils", "close exception: " + e.getMessage());
			}
		}
	}
}
