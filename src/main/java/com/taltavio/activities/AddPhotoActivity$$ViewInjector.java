/*
 * Wires AddPhotoActivity's views and click handlers. inject finds each required view in the
 * source, casts it to the field's widget type and assigns it, and attaches debouncing click
 * listeners that call back into the activity. reset nulls the nine view fields afterwards. Each
 * cast must match the layout's widget type, or the cast fails with a ClassCastException.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;

public class AddPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.taltavio.activities.AddPhotoActivity target, Object source) {
    View view;
    // The thumbnail both fills image and forwards clicks to onThumbnailClick, which opens the
    // photo source dialog.
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'image' and method 'onThumbnailClick'");
    target.image = (ImageView) view;
    // The debouncing listener drops a click that comes too soon after a previous one, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onThumbnailClick();
        }
      });
    view = finder.findRequiredView(source, R.id.upload, "field 'upload' and method 'upload'");
    target.upload = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.upload();
        }
      });
    // Stored as a plain View, so no cast is needed; the same holds for dishOpinion below.
    view = finder.findRequiredView(source, R.id.photo_type_container, "field 'photoTypeContainer'");
    target.photoTypeContainer = view;
    target.description = (EditText) finder.findRequiredView(source, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.dish_title, "field 'dishTitle' and method 'onClickDishTitle'");
    target.dishTitle = (EditText) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDishTitle();
        }
      });
    view = finder.findRequiredView(source, R.id.dish_opinion, "field 'dishOpinion'");
    target.dishOpinion = view;
    target.comment = (EditText) finder.findRequiredView(source, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.dish_vote, "field 'dishVote'");
    target.dishVote = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.photo_type, "field 'photoType'");
    target.photoType = (Spinner) view;
    // The root container is looked up only for its click handler and is stored in no field, so
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.container, "method 'onClickBackground'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBackground();
        }
      });
  }

  /**
   * Clears only the field references; the click listeners attached in inject stay on the views.
   */
  public static void reset(com.taltavio.activities.AddPhotoActivity target) {
    target.image = null;
    target.upload = null;
    target.photoTypeContainer = null;
    target.description = null;
    target.dishTitle = null;
    target.dishOpinion = null;
    target.comment = null;
    target.dishVote = null;
    target.photoType = null;
  }
}
