/*
 * Binds the five developer-server widgets of AdvancedSettingsActivity to views found by id: port,
 * ip, the update button, the host name label and the dev checkbox. reset clears them again. Each
 * lookup is checked for null and throws an IllegalStateException naming the field, so a layout
 * missing any of these ids fails at inject rather than at first use.
 */
package com.taltavio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class AdvancedSettingsActivity$$ViewInjector {
  /**
   * Fields are assigned in lookup order. If a later view is missing, the fields already assigned
   * stay set on target.
   */
  public static void inject(ButterKnife.Finder finder, final AdvancedSettingsActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.port);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230799' for field 'port' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.port = (EditText) view;
    view = finder.findOptionalView(source, R.id.ip);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230798' for field 'ip' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ip = (EditText) view;
    view = finder.findOptionalView(source, R.id.update_dev_address);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230800' for field 'updateDevServer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.updateDevServer = (Button) view;
    view = finder.findOptionalView(source, R.id.host_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230796' for field 'hostName' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast to TextView accepts any TextView subclass the layout places under this id.
    target.hostName = (TextView) view;
    view = finder.findOptionalView(source, R.id.enable_dev);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230797' for field 'enableDev' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.enableDev = (CheckBox) view;
  }

  /**
   * Nulls all five fields, so target holds none of the views afterwards.
   */
  public static void reset(AdvancedSettingsActivity target) {
    target.port = null;
    target.ip = null;
    target.updateDevServer = null;
    target.hostName = null;
    target.enableDev = null;
  }
}
