/*
 * Binds LanguageOptionsView's _group to the RadioGroup with id options_group, failing when it is
 * absent or of another type. unbind nulls the field and throws when the target was already
 * released.
 */
package com.veltazo.main.view;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class LanguageOptionsView_ViewBinding implements Unbinder {
  private LanguageOptionsView target;

  public LanguageOptionsView_ViewBinding(LanguageOptionsView target, View source) {
    this.target = target;

    target._group = Utils.findRequiredViewAsType(source, R.id.options_group, "field '_group'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    LanguageOptionsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._group = null;
  }
}
