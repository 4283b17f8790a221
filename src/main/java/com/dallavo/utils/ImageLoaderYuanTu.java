/*
 * Overrides shape to crop each downloaded bitmap to a circle centered on the image, whose diameter
 * is the image's shorter side.
 */
package com.dallavo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 加载圆形图片（头像）：下载后裁成居中的圆。
 */
public class ImageLoaderYuanTu extends ImageLoader {

	public ImageLoaderYuanTu(Context context, int defaultRes) {
		super(context, defaultRes);
	}

	@Override
	protected Bitmap shape(Bitmap bitmap) {
		int d = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centering offsets: a 200x100 image gives d=100 and is drawn at x=-50, y=0.
		canvas.drawBitmap(bitmap, (d - bitmap.getWidth()) / 2f, (d - bitmap.getHeight()) / 2f, paint);
		return round;
	}
}
