/*
 * Binds the icon and label views of a sliding-menu item row to ViewHolderItem, in that order,
 * throwing IllegalStateException that names the first missing field; reset nulls both fields.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class SlidingMenuAdapter$ViewHolderItem$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SlidingMenuAdapter.ViewHolderItem target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.icon);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131231013' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The icon view must be an ImageView for this cast; the label lookup runs only after the
        // icon has been found.
        target.icon = (ImageView) view;
        view = finder.findOptionalView(source, R.id.label);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131231014' for field 'label' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.label = (TextView) view;
    }

    public static void reset(SlidingMenuAdapter.ViewHolderItem target) {
        target.icon = null;
        target.label = null;
    }
}
