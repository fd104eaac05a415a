package com.veltazo.storage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.ui.EmptyView;

public class CloudFileListBaseFragment_ViewBinding implements Unbinder {
  private CloudFileListBaseFragment target;

  public CloudFileListBaseFragment_ViewBinding(final CloudFileListBaseFragment target, View source) {
    this.target = target;

    target._cloudSyncView = Utils.findRequiredView(source, R.id.cloud_sync_view, "field '_cloudSyncView'");
    target._cloudSyncView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudSyncClick();
      }
    });
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
    target._multiBar = Utils.findRequiredViewAsType(source, R.id.multi_bar, "field '_multiBar'", MultiSelectionBar.class);
    target._ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field '_ptrFrameLayout'", PtrFrameLayout.class);
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field '_recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CloudFileListBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._cloudSyncView.setOnClickListener(null);
    target._cloudSyncView = null;
    target._emptyVw = null;
    target._multiBar = null;
    target._ptrFrameLayout = null;
    target._recyclerView = null;
  }
}
