/*
 * Binds the five ButtonTextRow fields of an OptimizationMethodsView to their views by id, failing
 * at once if any id is missing or has another type, and clears them again in unbind.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.main.settings.ButtonTextRow;

public class OptimizationMethodsView_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, so a second call throws instead of clearing the fields twice.
   */
  private OptimizationMethodsView target;

  public OptimizationMethodsView_ViewBinding(OptimizationMethodsView target, View source) {
    this.target = target;

    // Each field is assigned on its own from the same source view, so the lookup order carries no
    // dependency.
    target.voiceAssit = Utils.findRequiredViewAsType(source, R.id.voiceAssist, "field 'voiceAssit'", ButtonTextRow.class);
    target.notifAccess = Utils.findRequiredViewAsType(source, R.id.notifAccess, "field 'notifAccess'", ButtonTextRow.class);
    target.whitelist = Utils.findRequiredViewAsType(source, R.id.whitelistRow, "field 'whitelist'", ButtonTextRow.class);
    target.disableAutoReset = Utils.findRequiredViewAsType(source, R.id.disableAutoReset, "field 'disableAutoReset'", ButtonTextRow.class);
    target.drawOver = Utils.findRequiredViewAsType(source, R.id.drawOver, "field 'drawOver'", ButtonTextRow.class);
  }

  @Override
  public void unbind() {
    OptimizationMethodsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceAssit = null;
    target.notifAccess = null;
    target.whitelist = null;
    target.disableAutoReset = null;
    target.drawOver = null;
  }
}
