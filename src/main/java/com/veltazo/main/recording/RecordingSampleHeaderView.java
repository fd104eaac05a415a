/*
 * Abstract FrameLayout base whose only constructor is protected and takes just a Context, so
 * instances exist only through subclasses.
 */
package com.veltazo.main.recording;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class RecordingSampleHeaderView extends FrameLayout {
  protected RecordingSampleHeaderView(Context context) {
    super(context);
  }
}
