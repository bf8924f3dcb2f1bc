/*
 * Binds the views of SearchFilterActivity's layout to its fields and wires its save and cancel
 * buttons. inject looks up each view by id in source, casts it to the field's type and stores it
 * on the target, then attaches click listeners that call updateFilter and cancel. reset clears the
 * same fields afterwards. inject can only succeed once the layout holding every id is in place,
 * because each lookup is required.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavio.R;
import com.taltavio.view.CustomSpinner;
import com.taltavio.view.MultiSpinner;

public class SearchFilterActivity$$ViewInjector {
  /**
   * Every lookup is required: if an id is absent from source, the finder fails and names the field
   * or method using the quoted description. A view of a different class than its field fails at
   * the cast.
   */
  public static void inject(ButterKnife.Finder finder, final SearchFilterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgSort, "field 'rgSort'");
    target.rgSort = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rgDistance, "field 'rgDistance'");
    target.rgDistance = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rbDistanceAuto, "field 'rbDistanceAuto'");
    target.rbDistanceAuto = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbDistance1, "field 'rbDistance1'");
    target.rbDistance1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbDistance2, "field 'rbDistance2'");
    target.rbDistance2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbDistance3, "field 'rbDistance3'");
    target.rbDistance3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbDistance4, "field 'rbDistance4'");
    target.rbDistance4 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.price1, "field 'price1'");
    target.price1 = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.price2, "field 'price2'");
    target.price2 = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.price3, "field 'price3'");
    target.price3 = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.price4, "field 'price4'");
    target.price4 = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.searchTerm, "field 'searchTerm'");
    target.searchTerm = (EditText) view;
    view = finder.findRequiredView(source, R.id.searchArea, "field 'searchArea'");
    target.searchArea = (CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.cuisines, "field 'cboCuisines'");
    target.cboCuisines = (MultiSpinner) view;
    view = finder.findRequiredView(source, R.id.features, "field 'cboFeatures'");
    target.cboFeatures = (MultiSpinner) view;
    view = finder.findRequiredView(source, R.id.quality, "field 'quality'");
    target.quality = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.quality_display, "field 'qualityDisplay'");
    target.qualityDisplay = (TextView) view;
    // The quality container and label are kept as plain View, so any widget type is accepted and
    // no cast is applied.
    view = finder.findRequiredView(source, R.id.quality_container, "field 'qualityContainer'");
    target.qualityContainer = view;
    view = finder.findRequiredView(source, R.id.quality_label, "field 'qualityLabel'");
    target.qualityLabel = view;
    // The save button has no field. It is looked up only so a listener can be attached, which is
    // why its description names a method.
    view = finder.findRequiredView(source, R.id.save, "method 'updateFilter'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a quick double tap on save runs updateFilter once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // target is final so the anonymous listener can reach it. The clicked view p0 is not
          // used.
          target.updateFilter();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
  }

  /**
   * Nulls each field that inject set, so the target stops holding the views. The save and cancel
   * listeners stay attached to those views.
   */
  public static void reset(SearchFilterActivity target) {
    target.rgSort = null;
    target.rgDistance = null;
    target.rbDistanceAuto = null;
    target.rbDistance1 = null;
    target.rbDistance2 = null;
    target.rbDistance3 = null;
    target.rbDistance4 = null;
    target.price1 = null;
    target.price2 = null;
    target.price3 = null;
    target.price4 = null;
    target.searchTerm = null;
    target.searchArea = null;
    target.cboCuisines = null;
    target.cboFeatures = null;
    target.quality = null;
    target.qualityDisplay = null;
    target.qualityContainer = null;
    target.qualityLabel = null;
  }
}
