/*
 * Binds a place row's two status icons and its name to the views with ids status_out, status_in
 * and name, and nulls all three when the binding is released.
 */
package com.quarinor.geofencing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaceAdapter$PlaceViewHolder_ViewBinding implements Unbinder {
  private PlaceAdapter.PlaceViewHolder target;

  public PlaceAdapter$PlaceViewHolder_ViewBinding(PlaceAdapter.PlaceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or the view has a different
    // type, so a row needs all three views.
    target.imgOut = Utils.findRequiredViewAsType(source, R.id.status_out, "field 'imgOut'", ImageView.class);
    target.imgIn = Utils.findRequiredViewAsType(source, R.id.status_in, "field 'imgIn'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceAdapter.PlaceViewHolder target = this.target;
    // Only one unbind is allowed; clearing target first makes a repeated call throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOut = null;
    target.imgIn = null;
    target.txtName = null;
  }
}
