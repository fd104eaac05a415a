/*
 * Binds the fragment's rv view into _recyclerView, failing if it is missing or not a RecyclerView.
 * unbind nulls that field and the kept target, and throws IllegalStateException if called a second
 * time.
 */
package com.veltazo.debug;

import com.veltazo.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DebugOptionFragment_ViewBinding implements Unbinder {
  private DebugOptionFragment target;

  public DebugOptionFragment_ViewBinding(DebugOptionFragment target, View source) {
    this.target = target;

    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field '_recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DebugOptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recyclerView = null;
  }
}
