/*
 * Fills PlaybackActivity's layout and bottom-bar fields from the inflated view after the base
 * class binds its own, and clears them on unbind, which may run only once.
 */
package com.veltazo.playback;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity_ViewBinding;

public class PlaybackActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private PlaybackActivity target;

  public PlaybackActivity_ViewBinding(PlaybackActivity target, View source) {
    super(target, source);

    this.target = target;

    target._layout = Utils.findRequiredViewAsType(source, R.id.layout, "field '_layout'", FrameLayout.class);
    // Throws IllegalStateException naming the field if no view has this id or the view is not a
    // BottomBar.
    target._bottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field '_bottomBar'", BottomBar.class);
  }

  @Override
  public void unbind() {
    PlaybackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._layout = null;
    target._bottomBar = null;

    super.unbind();
  }
}
