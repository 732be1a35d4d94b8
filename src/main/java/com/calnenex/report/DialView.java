/*
 * Draws a gauge: a base picture centred in the view and a needle picture rotated over it.
 * onProgress turns the percent change between consecutive values into a level, setValue turns the
 * level into an angle, and updateMatrix turns the angle into the matrix that onDraw applies to the
 * needle. onLayout recentres the base and rebuilds the matrix when the size changes.
 */
package com.calnenex.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ecglib.ui.widget.RateMonitor;
import com.telvitra.jhzdoctor.R;

public final class DialView extends View implements RateMonitor.ProgressListener {
	
	/**
	 * The needle turns about a point at half its width and near its bottom edge, given as
	 * fractions of the needle picture's size.
	 */
	private final float pivotXRatio = 0.5F;
	private final float pivotYRatio = 0.93333334F;
	
	private Rect bounds = new Rect();
	private int value = 0;
	private int level = 0;
	private int degree = -90;
	private float lastValue = -1.0F;
	
	private Bitmap baseBitmap;
	private Bitmap needleBitmap;
	
	private Rect baseRect = new Rect();
	private Rect needleRect = new Rect();
	
	private Matrix matrix = new Matrix();
	private int previousValue = 0;
	private Paint paint = new Paint();
	
	public DialView(Context context) {
		this(context, null, (byte) 0);
	}
	
	public DialView(Context context, AttributeSet attrs) {
		this(context, attrs, (byte) 0);
	}
	
	private DialView(Context context, AttributeSet attrs, byte unused) {
		super(context, attrs, 0);
		// The dial and the needle, plain placeholder pictures, are needed from the first reset on.
		baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_base);
		needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_needle);
		// reset ends in updateMatrix, which reads the needle's size, so both pictures must be
		// decoded before this call.
		reset();
	}
	
	private void resetView() {
		reset();
	}
	
	private void updateBounds() {
		bounds.set(0, 0, getWidth(), getHeight());
		int deltaX = (getWidth() - baseBitmap.getWidth()) / 2;
		int deltaY = (getHeight() - baseBitmap.getHeight()) / 2;
		baseRect.set(deltaX, deltaY, deltaX + baseBitmap.getWidth(), deltaY + baseBitmap.getHeight());
		needleRect.set(0, 0, needleBitmap.getWidth(), needleBitmap.getHeight());
		updateMatrix();
	}
	
	private void reset() {
		lastValue = -1.0F;
		previousValue = 0;
		value = 0;
		level = 0;
		
		setValue(level);
	}
	
	private void recycleBitmaps() {
		if (baseBitmap != null) {
			baseBitmap.recycle();
			baseBitmap = null;
		}
		
		if (needleBitmap != null) {
			needleBitmap.recycle();
			needleBitmap = null;
		}
	}
	
	private void updateMatrix() {
		float pivotX = needleBitmap.getWidth() * pivotXRatio;
		float pivotY = needleBitmap.getHeight() * pivotYRatio;
		
		// Rotates about the pivot in picture coordinates, then moves the pivot onto the bottom
		// centre of the base; before the first layout baseRect is empty, so the pivot sits at the
		// origin until onLayout runs.
		matrix.setRotate(degree, pivotX, pivotY);
		// Beyond 30 degrees either side the needle shifts 5 px the opposite way, toward the centre
		// line.
		if (degree > 30) {
			matrix.postTranslate(baseRect.centerX() - pivotX - 5.0F, baseRect.bottom - pivotY);
		} else if(degree < -30) {
			matrix.postTranslate(baseRect.centerX() - pivotX + 5.0F, baseRect.bottom - pivotY);
		} else {
			matrix.postTranslate(baseRect.centerX() - pivotX, baseRect.bottom - pivotY);
		}
		
		postInvalidate();
	}
	
	private void setValue(int level) {
		// Levels above 24 are clamped, each level is 7.5 degrees, and the cast truncates: level 5
		// gives 37, level 24 gives 180.
		int targetDegree = (int) ((level > MAX_LEVEL ? MAX_LEVEL : level) * 7.5F);
		setDegree(targetDegree);
	}
	
	@Override
	public final void onStart() {
		// A new run of values: the needle goes back to zero and the next value only seeds it.
		resetView();
	}
	
	@Override
	public final void onProgress(int value) {
		if (value >= 10000) {
			reset();
		} else  {
			this.value = value;
			previousValue = (int) lastValue;
			if (lastValue > 0.0F) {
				// The level is the rounded percent change from the previous value: 80 then 92
				// gives 15, which setValue turns into 112, stored as 22 degrees.
				int changeLevel = Math.round(Math.abs(value - lastValue) / lastValue * 100.0F);
				if (changeLevel != level) {
					level = changeLevel;
					setValue(level);
				}
			}
			lastValue = value;
		}
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(Color.BLACK);
		
		if (baseBitmap != null) {
			canvas.drawBitmap(baseBitmap, baseRect.left, baseRect.top, null);
		}
		
		if (needleBitmap != null) {
			canvas.drawBitmap(needleBitmap, matrix, null);
		}
	}
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed) {
			bounds.set(0, 0, getWidth(), getHeight());
			int deltaX = (getWidth() - baseBitmap.getWidth()) / 2;
			int deltaY = (getHeight() - baseBitmap.getHeight()) / 2;
			
			baseRect.set(deltaX, deltaY, deltaX + baseBitmap.getWidth(), deltaY + baseBitmap.getHeight());
			needleRect.set(0, 0, needleBitmap.getWidth(), needleBitmap.getHeight());
			updateMatrix();
		}
	}
	
	public static final int MIN_LEVEL = 0;
	public static final int MAX_LEVEL = 24;
	
	public final void setDegree(int degree) {
		// Angles outside 0 to 180 are dropped and the needle stays put; the input is shifted to
		// -90 to 90 so that 90 leaves the picture unrotated.
		if (degree >= 0 && degree <= 180) {
			this.degree = degree - 90;
			updateMatrix();
		}
	}
	
}
