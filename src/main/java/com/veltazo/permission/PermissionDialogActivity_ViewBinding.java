package com.veltazo.permission;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class PermissionDialogActivity_ViewBinding extends VFragmentActivity_ViewBinding {

  public PermissionDialogActivity_ViewBinding(PermissionDialogActivity target, View source) {
    super(target, source);

    // Throws if the source has no view with this id.
    TextView permissionRequire = Utils.findRequiredViewAsType(source, R.id.permissionRequire, "field '_permissionRequire'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
