package com.taltavio.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.taltavio.prefs.UIPreferences;

/**
 * Photo view with pinch zoom and panning. initialize() fits the image to the view
 * (fit or fill, after UIPreferences.PhotoGalleryScaleType); zoom goes from there up to MAX_ZOOM
 * times. A confirmed single tap goes to the single tap listener.
 */
public class ScaleImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private float baseScale = 1f;
	private View.OnTouchListener singleTapListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null)
					singleTapListener.onTouch(ScaleImageView.this, e);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				fitBounds();
				return true;
			}
		});
	}

	public void setSingleTapListener(View.OnTouchListener listener) {
		this.singleTapListener = listener;
	}

	/** Fits the current image to the view, centred and unzoomed. */
	public void initialize() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		float scaleX = (float) getWidth() / d.getIntrinsicWidth();
		float scaleY = (float) getHeight() / d.getIntrinsicHeight();
		baseScale = UIPreferences.PhotoGalleryScaleType == ScaleType.CENTER_CROP
				? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		matrix.setScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initialize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed in, drags pan the photo instead of reaching the parent (the gallery pager).
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(getScale() > baseScale);
		return true;
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(baseScale, Math.min(scale * factor, baseScale * MAX_ZOOM));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		fitBounds();
	}

	/** Centres the image along a side where it is smaller than the view, and keeps the view covered along the others. */
	private void fitBounds() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(bounds);
		matrix.postTranslate(getOffset(bounds.left, bounds.right, getWidth()),
				getOffset(bounds.top, bounds.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float getOffset(float start, float end, float size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
