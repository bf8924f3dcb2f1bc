package com.taltavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can clip its image to a circle (the user's photo in the navigation drawer).
 */
public class CircleImageView extends ImageView {
	private final Path circle = new Path();
	private boolean maskActive = false;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** True draws the image clipped to a circle; false draws it as is. */
	public void setMaskActive(boolean active) {
		maskActive = active;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!maskActive) {
			super.onDraw(canvas);
			return;
		}
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
