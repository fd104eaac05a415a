/*
 * Binder for the header view that keeps no state: the constructor requires a Switch with id
 * sync_switch in the source and discards it, then throws a NullPointerException, and unbind()
 * always throws IllegalStateException.
 */
package com.veltazo.main.recording;

import com.veltazo.R;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingSampleHeaderView_ViewBinding implements Unbinder {
  public RecordingSampleHeaderView_ViewBinding(RecordingSampleHeaderView target, View source) {
    Utils.findRequiredViewAsType(source, R.id.sync_switch, "field '_syncSwitch'", Switch.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
