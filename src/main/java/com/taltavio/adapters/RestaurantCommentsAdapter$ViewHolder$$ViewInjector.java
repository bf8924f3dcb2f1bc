/*
 * Binds the five views of a comment row to the fields of RestaurantCommentsAdapter.ViewHolder, and
 * clears them again. inject looks up each id in source through the finder, throws an
 * IllegalStateException naming the field when a view is absent, and casts the view to the field's
 * type. reset nulls every field so the holder no longer refers to the views.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

import us.beacondigital.utils.image.RemoteImageView;

public class RestaurantCommentsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RestaurantCommentsAdapter.ViewHolder target, Object source) {
        View view;
        // Each lookup goes through the optional finder and then does its own null check, so a
        // missing view fails at once with the field's name instead of leaving a null field to
        // break later.
        view = finder.findOptionalView(source, R.id.author);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230929' for field 'author' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.author = (TextView) view;
        view = finder.findOptionalView(source, R.id.type);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230983' for field 'type' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.type = (TextView) view;
        view = finder.findOptionalView(source, R.id.body);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230823' for field 'body' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.body = (TextView) view;
        view = finder.findOptionalView(source, R.id.title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230805' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.title = (TextView) view;
        view = finder.findOptionalView(source, R.id.image);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230814' for field 'image' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the view under the image id is not a
        // RemoteImageView.
        target.image = (RemoteImageView) view;
    }

    /**
     * Nulls the same five fields that inject set and leaves the views themselves untouched.
     */
    public static void reset(RestaurantCommentsAdapter.ViewHolder target) {
        target.author = null;
        target.type = null;
        target.body = null;
        target.title = null;
        target.image = null;
    }
}
