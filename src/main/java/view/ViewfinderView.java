/*
 * Draws a centred frame: four translucent rectangles darken everything around it, then a green
 * outline marks the frame itself.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在预览上的取景框：框外变暗，框线标出条码该放的位置。
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int frameWidth = width * 3 / 4;
		// The frame is three quarters of the width, and half as tall as the smaller of that width
		// and the height: 720x1280 gives 540x270 at left 90, top 505.
		int frameHeight = Math.min(frameWidth, height) / 2;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff00c853);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/** 重画取景框 */
	public void drawViewfinder() {
		invalidate();
	}
}
