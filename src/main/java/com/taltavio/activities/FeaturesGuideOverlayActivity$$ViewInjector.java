/*
 * Binds the guide overlay's highlight surface and its two dialogue layouts to fields of
 * FeaturesGuideOverlayActivity, and wires the two dialogue buttons. The nearby button calls
 * nearbyHelperDialogueNext, which moves the guide to its explore stage, and the explore button
 * calls exploreHelperFinished, which closes the overlay. Every lookup is required, so a layout
 * without one of these views fails during inject. reset clears only the three view fields and
 * leaves the click listeners on the views.
 */
package com.taltavio.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavio.R;

public class FeaturesGuideOverlayActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.taltavio.activities.FeaturesGuideOverlayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explore_discovery_bright, "field 'exploreBrightLight'");
    target.exploreBrightLight = (android.view.SurfaceView) view;
    view = finder.findRequiredView(source, R.id.explore_discovery_dialogue, "field 'exploreHelperLayout'");
    target.exploreHelperLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.nearby_discovery_dialogue, "field 'nearbyHelperLayout'");
    target.nearbyHelperLayout = (android.widget.RelativeLayout) view;
    // This button is bound only for its click, so no field is assigned; the same route is also
    // taken by the back key during the first stage.
    view = finder.findRequiredView(source, R.id.nearby_dialogue_button, "method 'nearbyHelperDialogueNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nearbyHelperDialogueNext();
        }
      });
    view = finder.findRequiredView(source, R.id.explore_dialogue_button, "method 'exploreHelperFinished'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.exploreHelperFinished();
        }
      });
  }

  public static void reset(com.taltavio.activities.FeaturesGuideOverlayActivity target) {
    target.exploreBrightLight = null;
    target.exploreHelperLayout = null;
    target.nearbyHelperLayout = null;
  }
}
