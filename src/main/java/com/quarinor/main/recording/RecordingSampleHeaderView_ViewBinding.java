/*
 * Butter Knife binder for RecordingSampleHeaderView: its constructor fetches the required sync_btn
 * view from the source as a Switch, and unbind throws IllegalStateException on every call.
 */
package com.quarinor.main.recording;

import android.view.View;
import android.widget.Switch;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingSampleHeaderView_ViewBinding implements Unbinder {
  public RecordingSampleHeaderView_ViewBinding(RecordingSampleHeaderView target, View source) {
    Switch syncSwitch = Utils.findRequiredViewAsType(source, R.id.sync_btn, "field '_syncSwitch'", Switch.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
