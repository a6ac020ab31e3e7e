/*
 * Draws a centred row of dots in which one bright dot bounces back and forth, moving one step
 * every 300 ms. A Handler repeatedly runs animRunnable, which advances activeDot and invalidates
 * the view so onDraw repaints it. Every constructor starts the loop, and it stops when the view is
 * detached. onMeasure takes the width from the parent and fixes the height to one dot diameter
 * plus vertical padding.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

	private int dotsCount;
	private float dotRadius;
	private int dotSpacing;
	private int viewWidth;
	private int viewHeight;

	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Handler handler = new Handler();
	private int activeDot = 0;
	private int step = 1;

	public DotsProgressBar(Context context) {
		super(context);
		this.dotsCount = 6;
		this.dotSpacing = 7;
		initPaints(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.dotsCount = 6;
		this.dotSpacing = 7;
		initPaints(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.dotsCount = 6;
		this.dotSpacing = 7;
		initPaints(context);
	}

	private void initPaints(Context context) {

		this.dotRadius = 8;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x33FFFFFF);

		startAnimation();
	}

	public void startAnimation() {
		// Starting at -1 makes the next tick land on dot 0 when step is 1. When step is -1 it
		// reaches -2, which the bounce rule turns into dot 1.
		activeDot = -1;
		handler.removeCallbacks(animRunnable);
		handler.post(animRunnable);
	}

	private Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			activeDot = activeDot + step;
			// With 6 dots the sequence runs 0 to 5; then 6 overflows and becomes 4 going back down
			// to 0, and -1 flips forward to 1. With fewer than two dots it stays at 0.
			if (activeDot < 0) {
				activeDot = 1;
				step = 1;
			} else if (activeDot > dotsCount - 1) {
				if (dotsCount - 2 >= 0) {
					activeDot = dotsCount - 2;
					step = -1;
				} else {
					activeDot = 0;
					step = 1;
				}
			}
			DotsProgressBar.this.invalidate();
			handler.postDelayed(animRunnable, 300);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(animRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For a width of 300 the row spans 6*16 + 5*7 = 131 px, so it starts at 84.5 and the
		// first centre is one radius further, at 92.5.
		float firstDotCenterX = (viewWidth - dotsCount * dotRadius * 2
				- (dotsCount - 1) * dotSpacing) / 2 + dotRadius;
		float centerY = viewHeight / 2;

		float currentCenterX = firstDotCenterX;
		for (int i = 0; i < dotsCount; i++) {
			if (i == activeDot)
				canvas.drawCircle(currentCenterX, centerY, dotRadius,
						activePaint);
			else
				canvas.drawCircle(currentCenterX, centerY, dotRadius,
						inactivePaint);
			currentCenterX += dotRadius * 2 + dotSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height ignores the parent's height spec and uses the dot diameter plus padding
		// instead.
		viewHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setDotsCount(int count) {
		// Nothing is invalidated or remeasured here, so the new count shows on the next tick's
		// redraw.
		this.dotsCount = count;
	}
}
