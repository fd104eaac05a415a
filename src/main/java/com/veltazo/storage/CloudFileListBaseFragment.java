package com.veltazo.storage;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppAnalytics;
import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingStore;
import com.veltazo.ui.EmptyView;

/**
 * A list of recording names (device folders or files) over one RecordingStore, with the cloud
 * bar, the multi-selection bar and the empty view. Long click starts selection, a click then
 * toggles rows; a click outside selection opens the row.
 */
public abstract class CloudFileListBaseFragment extends BaseFragment implements ItemActionListener {

    @BindView(R.id.cloud_sync_view)
    View _cloudSyncView;

    @BindView(R.id.empty_vw)
    EmptyView _emptyVw;

    @BindView(R.id.multi_bar)
    MultiSelectionBar _multiBar;

    @BindView(R.id.ptr_frame)
    PtrFrameLayout _ptrFrameLayout;

    @BindView(R.id.recycler_view)
    RecyclerView _recyclerView;

    protected PathAdapter adapter;
    protected RecordingStore dataSource;
    protected final Selection selection = new Selection();
    protected int spanCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_cloud_file_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = null;
        setupAdapter();
        _recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        _recyclerView.setAdapter(adapter);
        _multiBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Creates adapter and dataSource. */
    protected abstract void setupAdapter();

    /** Opens the row (outside selection mode). */
    protected abstract void openItem(int position);

    public int getSourceType() {
        return dataSource == null ? 0 : dataSource.getStorageType();
    }

    public boolean isSelectionMode() {
        return selection.getCount() > 0;
    }

    public void clearSelection() {
        selection.clear();
        updateSelectionBar();
        notifyItemsChanged();
    }

    public void notifyItemsChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    protected void hideCloudSync() {
        if (_cloudSyncView != null) {
            _cloudSyncView.setVisibility(Preference.isBackupActive() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Wired through the generated binding. Cloud start runs before the analytics log.
     */
    @OnClick({R.id.cloud_sync_view})
    void onCloudSyncClick() {

        CloudManager.startCloud(getActivity());
        AppAnalytics.logSimpleEvent("BAR_USE_CLOUD_STORAGE");
    }

    protected void selectOnly(int position) {
        selection.clear();
        selection.toggle(position);
        updateSelectionBar();
        notifyItemsChanged();
    }

    protected void updateSelectionBar() {
        if (_multiBar == null) return;
        _multiBar.setVisibility(selection.getCount() > 0 ? View.VISIBLE : View.GONE);
        _multiBar.setCount(selection.getCount());
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isSelectionMode()) {
            selection.toggle(position);
            updateSelectionBar();
            notifyItemsChanged();
        } else {
            openItem(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (isSelectionMode()) {
            onItemClick(view, position);
        } else {
            selectOnly(position);
        }
        return true;
    }
}
