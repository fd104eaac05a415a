/*
 * Connects the place list fragment to its layout: the constructor assigns the list, the empty view
 * and the tips layout, and it sends clicks on the close icon to OnClickImageClose. unbind nulls
 * those three fields, detaches the close listener and marks the binding as released, and a second
 * call throws.
 */
package com.quarinor.geofencing;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.ui.EmptyView;

public class PlaceListFragment_ViewBinding implements Unbinder {
  private PlaceListFragment target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View viewImageClose;

  public PlaceListFragment_ViewBinding(final PlaceListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has another type, so a layout without these ids
    // fails at bind time, not on first use.
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field '_recyclerView'", RecyclerView.class);
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
    target._layoutTips = Utils.findRequiredViewAsType(source, R.id.layout_tips, "field '_layoutTips'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.image_close, "method 'OnClickImageClose'");
    viewImageClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickImageClose();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceListFragment target = this.target;
    // Guards against a second unbind, since the fields and the stored view are already null after
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recyclerView = null;
    target._emptyVw = null;
    target._layoutTips = null;

    // Detaching the listener breaks the reference from the view back to the fragment once the
    // bindings are released.
    viewImageClose.setOnClickListener(null);
    viewImageClose = null;
  }
}
