/*
 * Binds ChangeIconView's _text3 to the view with id text3, failing when it is missing or not a
 * TextView. unbind clears the field and throws if the target was already released.
 */
package com.veltazo.main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class ChangeIconView_ViewBinding implements Unbinder {
  private ChangeIconView target;

  public ChangeIconView_ViewBinding(ChangeIconView target, View source) {
    this.target = target;

    target._text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field '_text3'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeIconView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._text3 = null;
  }
}
