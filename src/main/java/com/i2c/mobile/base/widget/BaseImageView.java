/*
 * Draws a large indeterminate ProgressBar over the image, sized to the whole canvas, on each draw
 * while a spinner is present. A spinner exists from construction; hideProgress drops it and
 * showProgress creates a new one.
 */
package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation")
public class BaseImageView extends ImageView {

	private ProgressBar pBar = new ProgressBar(this.getContext(), null,
			android.R.attr.progressBarStyleLarge);

	public void hideProgress() {
		this.pBar = null;
	}

	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		int width = c.getWidth();
		int height = c.getHeight();

		// showProgress and hideProgress only replace the field and do not invalidate, so the
		// change appears on the next draw.
		if(pBar != null)
		{
			c.save();
			// The bar has no parent, so it is laid out by hand to the canvas size before drawing;
			// save and restore keep its drawing from altering the canvas state.
			pBar.setLayoutParams(new ViewGroup.LayoutParams(width,height));
			pBar.layout(0, 0, width, height);
			pBar.draw(c);
			c.restore();
			// Redraws every 100 ms to animate the spinner, until hideProgress clears it.
			this.postInvalidateDelayed(100);
		}
	}

	public void showProgress() {
		this.pBar = new ProgressBar(this.getContext(), null,
				android.R.attr.progressBarStyleLarge);
	}

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
