/*
 * Extends the parent activity binding. It looks up the lm_counter view as a TextView, failing if
 * it is missing or of another type, and stores it in the target's _lmTimerTv field.
 */
package com.veltazo.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class PreviewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    super(target, source);

    TextView lmTimerTv;
    lmTimerTv = Utils.findRequiredViewAsType(source, R.id.lm_counter, "field '_lmTimerTv'", TextView.class);
    target._lmTimerTv = lmTimerTv;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
