package com.veltazo.main.settings;

import android.widget.FrameLayout;

/**
 * Abstract base with no members of its own, so only subclasses can be created.
 */
public abstract class InHouseAdsView extends FrameLayout {
  protected InHouseAdsView() {
    super(null);
  }
}
