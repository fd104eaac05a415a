/*
 * Binds DebugOptionFragment's _recyclerView field to the view with id recyclerView and clears it
 * on unbind. ButterKnife.bind in the fragment finds this class by its name.
 */
package com.quarinor.debug;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DebugOptionFragment_ViewBinding implements Unbinder {
  private DebugOptionFragment target;

  public DebugOptionFragment_ViewBinding(DebugOptionFragment target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not a RecyclerView. The quoted field name
    // appears in that error.
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field '_recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DebugOptionFragment target = this.target;
    // Each binding can be cleared only once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recyclerView = null;
  }
}
