/*
 * Butter Knife binder for InHouseAdsView whose constructor fetches the required ads_title view
 * from the source as a TextView, while unbind throws IllegalStateException on every call.
 */
package com.quarinor.main.settings;

import android.view.View;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InHouseAdsView_ViewBinding implements Unbinder {
  public InHouseAdsView_ViewBinding(InHouseAdsView target, View source) {
    TextView title = Utils.findRequiredViewAsType(source, R.id.ads_title, "field '_title'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
