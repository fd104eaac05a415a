/*
 * ButterKnife-style binding for PermissionDialogActivity. After the base binding it puts the
 * permissionRequire TextView into the activity's field, and unbind clears that field before the
 * base unbind runs.
 */
package com.veltazo.permission;

import com.veltazo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class PermissionDialogActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private PermissionDialogActivity target;

  public PermissionDialogActivity_ViewBinding(PermissionDialogActivity target, View source) {
    super(target, source);
    this.target = target;

    target._permissionRequire = Utils.findRequiredViewAsType(source, R.id.permissionRequire, "field '_permissionRequire'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionDialogActivity target = this.target;
    // A second unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._permissionRequire = null;
    super.unbind();
  }
}
