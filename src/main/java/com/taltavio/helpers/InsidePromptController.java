/*
 * Shows a prompt asking whether the user is inside a given restaurant, slid up over the activity's
 * container view. prompt inflates the layout, fills in the title, wires both buttons and adds the
 * view hidden. It then waits until the view has a measured height before calling slideIn. Either
 * button calls slideOut, which animates the prompt back down and removes it from the container
 * when the animation ends. The "go inside" button also opens RestaurantInsideActivity with the
 * restaurant id.
 */
package com.taltavio.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.activities.RestaurantInsideActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.view.ViewHelper;

import java.util.Locale;

public class InsidePromptController {

    public static void prompt(final Activity activity, final Restaurant restaurant) {
        if(activity != null) {
            // Nothing is shown if the container is missing or is not a FrameLayout or
            // RelativeLayout.
            final ViewGroup container = ((ViewGroup) ButterKnife.findById(activity, R.id.container));
            if(isValidContainer(container)) {
                // Inflating against the container without attaching lets the prompt's layout
                // params resolve for that parent before addView is called.
                final View prompt = LayoutInflater.from(activity).inflate(R.layout.include_inside_prompt, container, false);
                // For an invalid restaurant, the title keeps whatever text the layout defines.
                if(RestaurantValidator.isValid(restaurant)) {
                    final TextView title = ButterKnife.findById(prompt, R.id.title);
                    final String format = Taltavio.get().getString(R.string.label_inside_prompt_title_format);
                    final String titleQuestion = String.format(Locale.US, format, restaurant.title);
                    title.setText(titleQuestion);
                }

                final View buttonNo = ButterKnife.findById(prompt, R.id.button_no);
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideOut(container, prompt);
                    }
                });

                final View buttonGoInside = ButterKnife.findById(prompt, R.id.button_go_inside);
                buttonGoInside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideOut(container, prompt);
                        if (activity != null) {
                            Intent intent = new Intent(activity, RestaurantInsideActivity.class);
                            intent.putExtra("id", restaurant.id);
                            activity.startActivity(intent);
                        }
                    }
                });

                // The prompt is hidden before it is added so it does not appear at its resting
                // position before slideIn moves it below the container.
                ViewHelper.invisible(prompt);
                container.addView(prompt);


                // Right after addView, the height is normally still 0 because no layout pass has
                // run. The pre-draw listener waits for that pass and removes itself so it fires
                // only once. Returning false skips that frame, so the first drawn frame already
                // has the off-screen translation.
                if(prompt.getHeight() > 0) {
                    slideIn(container, prompt);
                } else {
                    prompt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            prompt.getViewTreeObserver().removeOnPreDrawListener(this);
                            slideIn(container, prompt);
                            return false;
                        }
                    });
                }
            }


        }


    }

    /**
     * Animates the prompt to a translation equal to the container height, which pushes it
     * downward, then removes it in onAnimationEnd. Repeated prompts therefore do not pile up in
     * the container.
     */
    private static void slideOut(final ViewGroup container, final View prompt) {
        int duration = Taltavio.get().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        ObjectAnimator anim = ObjectAnimator.ofFloat(prompt, "translationY", container.getHeight())
                .setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(prompt);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        anim.start();

    }

    /**
     * Starts the prompt one container height down, then animates it to container height minus
     * prompt height. For a prompt laid out at the container's top, with a 1000 px container and a
     * 200 px prompt, it moves from 1000 to 800 and ends flush with the bottom edge.
     */
    private static void slideIn(final ViewGroup container, final View prompt) {
        prompt.setTranslationY(container.getHeight());
        ViewHelper.show(prompt);

        int duration = Taltavio.get().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        ObjectAnimator anim = ObjectAnimator.ofFloat(prompt, "translationY",
                container.getHeight() - prompt.getHeight()).setDuration(duration);

        anim.start();
    }

    private static boolean isValidContainer(ViewGroup container) {
        return container != null && (container instanceof FrameLayout || container instanceof RelativeLayout);
    }

}
