/*
 * Wires the cloud sync view of a CloudFolderListBaseFragment to its onCloudSyncClick handler, on
 * top of the bindings the parent binding class sets up.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CloudFolderListBaseFragment_ViewBinding extends CloudFileListBaseFragment_ViewBinding {
  private CloudFolderListBaseFragment target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View cloudSyncView;

  public CloudFolderListBaseFragment_ViewBinding(final CloudFolderListBaseFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cloud_sync_view, "method 'onCloudSyncClick'");
    cloudSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudSyncClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already released; unbind nulls it below, so a second
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cloudSyncView.setOnClickListener(null);
    cloudSyncView = null;

    super.unbind();
  }
}
