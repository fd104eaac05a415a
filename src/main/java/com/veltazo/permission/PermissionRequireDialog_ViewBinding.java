/*
 * Binds the dialog's three views from the inflated layout into its fields, as ButterKnife.bind
 * does in onCreateView. A missing or mistyped view makes findRequiredViewAsType throw, naming the
 * field from its description string. unbind nulls the fields and throws if called twice.
 */
package com.veltazo.permission;

import com.veltazo.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PermissionRequireDialog_ViewBinding implements Unbinder {
  private PermissionRequireDialog target;

  public PermissionRequireDialog_ViewBinding(PermissionRequireDialog target, View source) {
    this.target = target;

    target._permissionRequire = Utils.findRequiredViewAsType(source, R.id.permissionRequire, "field '_permissionRequire'", TextView.class);
    target._locationContainer = Utils.findRequiredViewAsType(source, R.id.locationContainer, "field '_locationContainer'", ViewGroup.class);
    target._continueBtn = Utils.findRequiredViewAsType(source, R.id.continueBtn, "field '_continueBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionRequireDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._permissionRequire = null;
    target._locationContainer = null;
    target._continueBtn = null;
  }
}
