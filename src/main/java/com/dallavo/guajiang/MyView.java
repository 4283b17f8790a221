/*
 * Draws the prize text, then a gray bitmap on top, and clears the coating along the finger's path
 * with a CLEAR transfer mode. Touches extend that path and mark cells of a 20 by 10 grid. When the
 * marked share reaches half and the shared result has status "0", the host GuaJiangActivity is
 * asked to show a dialog. The coating and its canvas exist only after onSizeChanged reports a
 * non-zero size. reset repaints the coating and clears the path, the grid and the shown flag.
 */
package com.dallavo.guajiang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallavo.shiyao.GuaJiangActivity;

/**
 * 刮刮卡：奖品文字上盖一层灰色涂层，手指划过处刮开。刮开的面积按格子记下，
 * 过半后（松手时或点“计算面积”时）由刮奖页面按结果弹出中奖或未中奖的对话框。
 */
public class MyView extends View {
	private static final int COLUMNS = 20;
	private static final int ROWS = 10;
	private static final float SHOW_RESULT_AREA = 0.5f;

	private Context context;
	private String text = "";
	private Bitmap coating;
	private Canvas coatingCanvas;
	private final Path path = new Path();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint scratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One flag per grid cell, stored row by row at index r * COLUMNS + c, which makes 200 cells.
	 */
	private boolean[] scratched = new boolean[COLUMNS * ROWS];
	/**
	 * Keeps the dialog from appearing more than once until reset clears this flag.
	 */
	private boolean resultShown;
	private float lastX, lastY;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);
		scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		scratchPaint.setStyle(Paint.Style.STROKE);
		scratchPaint.setStrokeCap(Paint.Cap.ROUND);
		scratchPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 涂层下的奖品文字 */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** 重新盖上涂层 */
	public void reset() {
		path.reset();
		scratched = new boolean[COLUMNS * ROWS];
		resultShown = false;
		if (coatingCanvas != null) {
			coatingCanvas.drawColor(Color.GRAY);
		}
		invalidate();
	}

	/** 按刮开的面积决定是否揭晓：过半时弹出结果对话框，返回刮开的比例。 */
	public float getLotterInfo() {
		int count = 0;
		for (boolean cell : scratched) {
			if (cell) {
				count++;
			}
		}
		// For example, 100 marked cells out of 200 give 0.5, which meets SHOW_RESULT_AREA.
		float area = (float) count / scratched.length;
		if (area >= SHOW_RESULT_AREA && !resultShown && context instanceof GuaJiangActivity
				&& GuaJiangActivity.result != null && "0".equals(GuaJiangActivity.result.getStatus())) {
			resultShown = true;
			// A positive cost picks the success dialog, and zero or a negative cost picks the fail
			// dialog.
			if (GuaJiangActivity.result.getCost() > 0) {
				((GuaJiangActivity) context).showSuccessDialog(context);
			} else {
				((GuaJiangActivity) context).showFailDialog(context);
			}
		}
		return area;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			coating = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coatingCanvas = new Canvas(coating);
			coatingCanvas.drawColor(Color.GRAY);
			// Text and stroke scale with the view height: a 200 px height gives 50 px text and a
			// 40 px stroke.
			textPaint.setTextSize(h / 4f);
			scratchPaint.setStrokeWidth(h / 5f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
		if (coating != null) {
			// The whole path is redrawn into the coating every frame. CLEAR only removes pixels,
			// so repeating it changes nothing already cleared. This is also why reset must empty
			// the path as well as repaint gray.
			coatingCanvas.drawPath(path, scratchPaint);
			canvas.drawBitmap(coating, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			scratch(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			scratch(lastX, lastY, x, y);
			break;
		case MotionEvent.ACTION_UP:
			getLotterInfo();
			break;
		}
		// Saved after every event so the next ACTION_MOVE marks cells from this point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** 记下从(x0,y0)到(x1,y1)划过、笔宽之内的格子 */
	private void scratch(float x0, float y0, float x1, float y1) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cellWidth = (float) getWidth() / COLUMNS, cellHeight = (float) getHeight() / ROWS;
		float half = scratchPaint.getStrokeWidth() / 2;
		// Gives enough steps that consecutive samples are at most one cell apart. For example, a
		// 3.5-cell horizontal move gives 4 steps and 5 samples, counting both ends.
		int steps = (int) (Math.max(Math.abs(x1 - x0) / cellWidth, Math.abs(y1 - y0) / cellHeight)) + 1;
		for (int s = 0; s <= steps; s++) {
			float x = x0 + (x1 - x0) * s / steps, y = y0 + (y1 - y0) * s / steps;
			for (int c = (int) ((x - half) / cellWidth); c <= (int) ((x + half) / cellWidth); c++) {
				for (int r = (int) ((y - half) / cellHeight); r <= (int) ((y + half) / cellHeight); r++) {
					// Skips indices outside the grid, since the stroke half-width can reach past
					// the view edges.
					if (c >= 0 && c < COLUMNS && r >= 0 && r < ROWS) {
						scratched[r * COLUMNS + c] = true;
					}
				}
			}
		}
	}
}
