package com.taltavio.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taltavio.app.Taltavio;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to house animation functionality.
 */
public class AnimationHelper {

	/**
	 * Simple callback that provides notification when an animation has
	 * completed.
	 */
	public interface AnimationCompleteCallback {
		public void onAnimationComplete(View... views);
	}

	/**
	 * Type of fade animation to perform.
	 */
	public static enum FadeType {
		IN, OUT
	}

	/**
	 * Simple fade animate one or more views.
	 *
	 * @param type Type of fade animation to perform.
	 * @param views One or more views to fade animate.
	 */
	public static void fade(final FadeType type, final View... views) {
		fade(type, null, views);
	}

	/**
	 * Simple fade animate one or more views.
	 *
	 * @param type Type of fade animation to perform.
	 * @param cb Instance of the animation complete callback, may be null.
	 * @param views One or more views to fade animate.
	 */
	public static void fade(final FadeType type, final AnimationCompleteCallback cb, final View... views) {
		// A null or empty view list returns at once, so the callback never fires.
		if (views == null || views.length < 1) {
			return;
		}

		// Start and end alpha are both set, so the view's current alpha is ignored: fade in runs 0
		// to 1, fade out 1 to 0.
		final int start = type == FadeType.IN ? 0 : 1;
		final int end = type == FadeType.IN ? 1 : 0;
		// Every view gets the platform long animation time and they play together, so all finish
		// at once.
		final int duration = Taltavio.get().getResources().getInteger(android.R.integer.config_longAnimTime);

		final List<ObjectAnimator> fadeObjectAnimators = new ArrayList<>();
		for (final View view : views) {
			fadeObjectAnimators.add(ObjectAnimator.ofFloat(view, "alpha", start, end).setDuration(duration));
		}

		AnimatorSet fadeAnimatorSet = new AnimatorSet();
		final ObjectAnimator[] fadeObjectAnimatorsArray = fadeObjectAnimators.toArray(new ObjectAnimator[fadeObjectAnimators.size()]);
		fadeAnimatorSet.playTogether(fadeObjectAnimatorsArray);
		fadeAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

		// Views are shown when the animation starts and hidden after a fade out ends.
		fadeAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
				ViewHelper.show(views);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Cancelling an AnimatorSet also calls onAnimationEnd, so the hide and the
				// callback run on cancel too.
				if (type == FadeType.OUT) {
					ViewHelper.hide(views);
				}

				if (cb != null) {
					cb.onAnimationComplete(views);
				}
			}
		});

		fadeAnimatorSet.start();
	}

}
