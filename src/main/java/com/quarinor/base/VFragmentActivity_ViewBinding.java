/*
 * Binds the toolbar and its user label with optional lookups, which leave the fields null on
 * layouts without those ids; VFragmentActivity.setupToolbar checks for that null. unbind clears
 * both fields and throws if called a second time.
 */
package com.quarinor.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VFragmentActivity_ViewBinding implements Unbinder {
  private VFragmentActivity target;

  public VFragmentActivity_ViewBinding(VFragmentActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._toolbarUser = Utils.findOptionalViewAsType(source, R.id.toolbar_user, "field '_toolbarUser'", TextView.class);
  }

  @Override
  public void unbind() {
    VFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._toolbarUser = null;
  }
}
