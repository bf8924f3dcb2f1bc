package com.taltavio.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Gives a view the height that its width and an aspect ratio call for. A view that has no width
 * yet (before its first layout, e.g. a freshly inflated row) is resized after that layout.
 */
public class ViewResizeHelper {

	public enum AspectRatio {
		SQUARE(1f), WIDESCREEN_16x9(16f / 9f), WIDESCREEN_5x2(5f / 2f);

		/** width / height */
		private final float ratio;

		AspectRatio(float ratio) {
			this.ratio = ratio;
		}
	}

	/** The side that stays; the other one is computed. */
	public enum ResizeAnchor {
		WIDTH
	}

	public interface ViewResizeCallback {
		void onSuccess(View view);
		void onError(View view);
	}

	public static void resize(View view, AspectRatio ratio, ResizeAnchor anchor) {
		resize(view, ratio, anchor, null);
	}

	/** callback may be null; onSuccess runs once the new height is set, onError when there is no view or no layout params. */
	public static void resize(View view, AspectRatio ratio, ResizeAnchor anchor, ViewResizeCallback callback) {
		resize(view, ratio.ratio, callback);
	}

	/** The same with the ratio as width / height. */
	public static void resize(final View view, final float ratio, final ViewResizeCallback callback) {
		if (view == null) {
			if (callback != null)
				callback.onError(view);
			return;
		}
		if (view.getWidth() > 0) {
			applyHeight(view, ratio, callback);
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getWidth() > 0) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					applyHeight(view, ratio, callback);
				}
			}
		});
	}

	private static void applyHeight(View view, float ratio, ViewResizeCallback callback) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			if (callback != null)
				callback.onError(view);
			return;
		}
		params.height = Math.round(view.getWidth() / ratio);
		view.setLayoutParams(params);
		if (callback != null)
			callback.onSuccess(view);
	}
}
