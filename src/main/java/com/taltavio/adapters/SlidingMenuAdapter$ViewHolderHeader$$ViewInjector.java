/*
 * Binds the single label view of a sliding-menu header row to ViewHolderHeader.label, throwing
 * IllegalStateException if the row has no such view; reset clears that field.
 */
package com.taltavio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class SlidingMenuAdapter$ViewHolderHeader$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SlidingMenuAdapter.ViewHolderHeader target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.label);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131231014' for field 'label' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.label = (TextView) view;
    }

    public static void reset(SlidingMenuAdapter.ViewHolderHeader target) {
        target.label = null;
    }
}
