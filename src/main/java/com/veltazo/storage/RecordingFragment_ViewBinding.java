/*
 * Binds RecordingFragment's segment control to the view with id segment and releases it on unbind;
 * a second unbind throws, because the first one clears the target.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.view.SegmentControlView;

public class RecordingFragment_ViewBinding implements Unbinder {
  private RecordingFragment target;

  public RecordingFragment_ViewBinding(RecordingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the segment view is missing or is not a SegmentControlView.
    target._segmentControl = Utils.findRequiredViewAsType(source, R.id.segment, "field '_segmentControl'", SegmentControlView.class);
  }

  @Override
  public void unbind() {
    RecordingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._segmentControl = null;
  }
}
