/*
 * Looks up the required TextView with id tab_text inside source for a TabView, and the '_text'
 * description is used only in the lookup's exception message.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabView_ViewBinding implements Unbinder {
  public TabView_ViewBinding(TabView target, View source) {
    TextView textView = Utils.findRequiredViewAsType(source, R.id.tab_text, "field '_text'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
