/*
 * Binder for CancelReasonsView that looks up the required RadioGroup child in the source view;
 * findRequiredViewAsType throws if that child is missing or has another type.
 */
package com.veltazo.billing;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CancelReasonsView_ViewBinding implements Unbinder {

  public CancelReasonsView_ViewBinding(CancelReasonsView target, View source) {
    RadioGroup group = Utils.findRequiredViewAsType(source,2131296806, "field '_group'", RadioGroup.class);
    // CancelReasonsView has no _group field to receive the view
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
