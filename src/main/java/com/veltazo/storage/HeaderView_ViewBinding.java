/*
 * Binding for HeaderView that requires a TextView with id summary_tv in the source view;
 * findRequiredViewAsType fails if that view is missing or of another type.
 */
package com.veltazo.storage;

import com.veltazo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeaderView_ViewBinding implements Unbinder {

  public HeaderView_ViewBinding(HeaderView target, View source) {
    TextView summaryTv = Utils.findRequiredViewAsType(source, R.id.summary_tv, "field '_summaryTv'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
