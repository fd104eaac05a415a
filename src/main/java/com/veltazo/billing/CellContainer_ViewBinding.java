/*
 * Wires CellContainer's check icon, text and overlay fields to children of the given view, failing
 * fast if a required child is missing, and nulls them again on unbind.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CellContainer_ViewBinding implements Unbinder {
  private CellContainer target;

  public CellContainer_ViewBinding(CellContainer target, View view) {
    this.target = target;

    target._checkIv = Utils.findRequiredViewAsType(view, R.id.check_iv, "field '_checkIv'",
        ImageView.class);
    target._text = Utils.findRequiredViewAsType(view, R.id.text, "field '_text'",
        TextView.class);
    target._overlay = Utils.findRequiredView(view, R.id.overlay, "field '_overlay'");
  }

  @Override
  public void unbind() {
    CellContainer target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checkIv = null;
    target._text = null;
    target._overlay = null;
  }
}
