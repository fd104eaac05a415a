/*
 * Fills CellContainer's text, checkmark and overlay fields by id and fails if any view is missing.
 * unbind nulls them and clears the target, so calling it twice throws. No click listeners are
 * involved.
 */
package com.quarinor.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CellContainer_ViewBinding implements Unbinder {
  private CellContainer target;

  public CellContainer_ViewBinding(CellContainer target, View source) {
    this.target = target;

    target._checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field '_checkIv'", ImageView.class);
    target._text = Utils.findRequiredViewAsType(source, R.id.text, "field '_text'", TextView.class);
    target._overlay = Utils.findRequiredView(source, R.id.overlay_selected, "field '_overlay'");
  }

  @Override
  public void unbind() {
    CellContainer target = this.target;
    // The cleared target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checkIv = null;
    target._text = null;
    target._overlay = null;
  }
}
