/*
 * Binding for a QR display activity: after the base binding runs, it looks up the required
 * qrcodeIv ImageView, and findRequiredViewAsType throws if that id is missing or has the wrong
 * type.
 */
package com.veltazo.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.veltazo.R;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class ShowQRCodeActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target, View source) {
    super(target, source);

    ImageView qrcodeIv = Utils.findRequiredViewAsType(source, R.id.qrcodeIv, "field '_qrcodeIv'", ImageView.class);
    // the looked-up view has nowhere to go, so this binding always fails
    throw null;
  }

  @Override
  public void unbind() {
    // Throws IllegalStateException on every call, as if the bindings had already been cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
