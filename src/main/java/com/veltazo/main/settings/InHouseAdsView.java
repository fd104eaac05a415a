package com.veltazo.main.settings;

import android.widget.FrameLayout;

/**
 * Abstract base holding only the title its binding fills, so only subclasses can be created.
 */
public abstract class InHouseAdsView extends FrameLayout {
  android.widget.TextView _title;

  protected InHouseAdsView() {
    super(null);
  }
}
