package com.veltazo.storage;

import com.veltazo.R;
import events.EventBus;
import events.FolderEvent;
import events.FolderKeyEvent;
import events.ListUpdatedEvent;
import events.RecordingSavedEvent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.analytics.AppAnalytics;
import app.viewer.helper.ViewUtils;


import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.storage.event.CloudDisableEvent;
import com.veltazo.storage.event.CloudLoginEvent;
import com.veltazo.storage.event.CloudSynced;
import com.veltazo.storage.event.CloudTokenRefreshEvent;
import com.veltazo.storage.event.DeviceRemoved;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Base for folder lists. Subclasses supply the data load, the adapter, the empty view, the folder
 * name and the storage key. It is the confirm listener of its own delete dialog, so onConfirm runs
 * the deletion.
 */
public abstract class CloudFolderListBaseFragment extends CloudFileListBaseFragment implements ViewUtils.ConfirmListener {

    public void hideCloudSyncView(boolean state) {

        // The sync view is hidden whatever value is passed in.
        this._cloudSyncView.setVisibility(View.GONE);
    }

    // Tracks the last time a refresh operation was triggered
    private long lastRefreshTime = 0L;

    // Determines if the refresh operation should proceed based on elapsed time
    private boolean shouldRefresh() {
        // Allows at most one refresh per 10 second window and stamps the time only when it allows
        // one. Because the stamp starts at 0, the first call always passes.
        long now = System.currentTimeMillis();
        // The comparison is strict. With the last refresh at 0 ms, a call at 10,000 ms is rejected
        // and a call at 10,001 ms is allowed.
        if (now - lastRefreshTime > 10_000L) {
            // More than 10 seconds since last refresh, allow refresh
            lastRefreshTime = now;
            return true;
        } else {
            // Less than 10 seconds since last refresh, skip refresh
            return false;
        }
    }

    /**
     * Deletes all contents within the specified folder and removes the folder itself.
     *
     * @param folderName The name of the folder to delete.
     */
    void deleteFolderContents(String folderName) {
        List<String> fileList = dataSource.getFileNames(folderName);
        // A null file list returns here, so deleteFolder is not reached for that folder.
        if (fileList == null) {
            return;
        }

        // Iterates a copy so the loop is unaffected if deleteRecording2 changes the list that
        // getFileNames returned.
        List<String> fileListCopy = new ArrayList<>(fileList);
        for (String file : fileListCopy) {
            // Delete each recording in the folder
            dataSource.deleteRecording2(file, true);
        }

        // After all files are deleted, delete the folder
        dataSource.deleteFolder(folderName);
    }

    /**
     * Deletes all folders that are currently selected in the adapter,
     * removing their contents first.
     */
    void deleteSelectedFolders() {
        // The loop bound comes from getCount, so it must not exceed the number of selected IDs.
        int count = selection.getCount();
        if (count <= 0) {
            return;
        }

        // Retrieve currently selected folder IDs
        List<Integer> selectedIds = new ArrayList<>(selection.getSelectedIds());
        // Sorted ascending and walked from the end, so higher indices go first. For example, a
        // selection of {5, 2, 7} is processed as 7, 5, 2.
        Collections.sort(selectedIds);

        // Iterate backwards so that deletions don't shift indices
        for (int i = count - 1; i >= 0; i--) {
            int index = selectedIds.get(i);
            String path = adapter.getPath(index);
            deleteFolderContents(path);
        }
    }

    /**
     * Sums the item counts of all selected folders in the folder adapter.
     */
    int getSelectedItemCount() {
        // Sums the number of recordings in each selected folder.
        int totalUnread = 0;
        Set<Integer> selectedIds = selection.getSelectedIds();
        for (int id : selectedIds) {
            String path = adapter.getPath(id);
            int unread = dataSource.getCount(path);
            totalUnread += unread;
        }
        return totalUnread;
    }

    /**
     * Performs the deletion of selected folders and shows a toast
     * with the total number of items removed.
     */
    void deleteSelectedWithToast() {
        // Counted before deleting, while the selected paths still resolve in the adapter.
        int deletedCount = getSelectedItemCount();
        // Delete each folder (and its contents)
        deleteSelectedFolders();

        // Show a toast indicating how many items were deleted
        BaseApplication.showToastTextDuration(
                BaseApplication.formatString(R.string.PLURAL_DEL_RECORDING, deletedCount),
                Toast.LENGTH_SHORT
        );

        // Finally, reset folder selection
        clearSelection();
    }

    /**
     * Subscribed in onCreate and unregistered in onDestroy. Most handlers drop events whose type
     * is not this fragment's source type.
     */
    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(ListUpdatedEvent event) {
            int type = event.getType();
            if (type != getSourceType()) {
                return;
            }

            // The adapter is null until setupAdapter has created it.
            if (adapter != null) {
                // Refresh the folder list (e.g., new items added/removed)
                refreshFolderList();
            }
        }

        public void onEventMainThread(MultiSelectionBar.SelectionEvent event) {
            // Every bar posts on the same bus, so only events from this fragment's own bar are
            // handled.
            if (event.bar == _multiBar) {
                onSelectionAction(event);
            }
        }

    public void onEventMainThread(RecordingSavedEvent event) {

        if (event.getType() != getSourceType()) {
            return;
        }
        // A null path re-renders the existing rows instead of adding one.
        String folder = event.getPath();
        if (folder != null) {
            // Add the new folder at the top of the list
            adapter.addItemAtTop(folder);
        } else {
            // No folder path given, so just notify item changes
            notifyItemsChanged();
        }
        updateEmptyState();
    }

        public void onEventMainThread(CloudSynced event) {
            int type = event.getType();
            if (type != getSourceType()) return; // Ignore if not the relevant source type

            refreshFolderList();
            // Ends the pull-to-refresh spinner once the synced list is in place.
            if (_ptrFrameLayout != null) _ptrFrameLayout.refreshComplete();
        }

        public void onEventMainThread(CloudTokenRefreshEvent event) {
            // Hide the cloud sync view (e.g., "Use Cloud Storage" button)
            hideCloudSyncView(true);
        }

        public void onEventMainThread(CloudDisableEvent event) {
            // Refresh the list (e.g., when cloud access is turned off)
            refreshFolderList();
        }
    public void onEventMainThread(CloudLoginEvent event) {
        // Hide the cloud sync view (e.g., "Use Cloud Storage" button)
        hideCloudSync();}
        public void onEventMainThread(FolderEvent event) {
            // getFolderName must not be null. Events that arrive within 10 seconds of the last
            // accepted one are dropped, not deferred, and an accepted event starts a new window.
            if (!getFolderName().equals(event.getFolderName())) return;
            if (!checkRefreshAllowed(CloudFolderListBaseFragment.this)) return;
            dataSource.setRefreshing(false);
            notifyItemsChanged();
            updateEmptyState();
        }

        public void onEventMainThread(FolderKeyEvent event) {
            // getStorageKey must not be null.
            if (!getStorageKey().equals(event.getStorageKey())) return;

            dataSource.removeCloudState(event.getKey());
            notifyItemsChanged();
            updateEmptyState();
        }

    public void onEventMainThread(DeviceRemoved event) {
        // Remove the specified device from the adapter if the adapter exists
        if (adapter != null) {
            int eventType = event.getType();
            if (eventType == getSourceType()) {
                String device = event.getDevice();
                // The device string is removed from the adapter as a path.
                adapter.removePath(device);
                updateEmptyState();
            }
        }
    }

    };

    /**
     * Called when a selection-related action (e.g. "cancel" or "delete") is triggered.
     */
    void onSelectionAction(MultiSelectionBar.SelectionEvent event) {
        // Action codes come from MultiSelectionBar: 0 cancel, 1 delete, 2 upload. Upload is not
        // handled here.
        switch (event.action) {
            case 0: // cancel
                clearSelection();
                break;
            case 1: // delete
                // Log analytics event with count of selected folders
                AppAnalytics.logEventWithCode("BT_DELETE_FOLDER", selection.getCount());
                showDeleteConfirm();
                break;
            default:
                // No other actions are handled here
                break;
        }
    }

    /**
     * Shows a confirmation dialog to delete the selected folders.
     */
    void showDeleteConfirm() {
        String title = BaseApplication.resString(R.string.menu_delete);
        Context context = getContext();
        // The wording changes while backup is active.
        String message = context.getResources().getString(
                Preference.isBackupActive() ? R.string.confirm_delete_backup : R.string.confirm_delete_recording
        );
        ViewUtils.showConfirmDialog(getActivity(), title, message, this);
    }

    protected void updateEmptyState() {

        // Needs both the adapter and _ptrFrameLayout to be set.
        if (adapter.getCount() == 0) {
            showEmptyView();
            _ptrFrameLayout.setVisibility(View.GONE);
            return;
        }
        _ptrFrameLayout.setVisibility(View.VISIBLE);
        _emptyVw.hide();
    }

    @Override
    protected void setupAdapter() {
        // The data loads on every call, even after the adapter exists. Only the first call creates
        // the adapter and fills the list.
        loadFolderData();
        // A span count of 1 gives a single-column list.
        spanCount = 1;
        if (adapter != null) return;       // Only initialize once

        initAdapter();
        // Allow long clicks on the list
        _recyclerView.setLongClickable(true);

        // Refresh the list now that the adapter is ready
        refreshFolderList();
    }

    // Confirmed in the delete dialog
    @Override
    public void onConfirm() {
        // Remove recording data and update UI (list and bottom bar).
        deleteSelectedWithToast();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventBus.register(eventListener);
    }

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy, mirroring the subscription in onCreate.
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-renders the rows and rechecks the empty view each time the fragment returns to the
        // foreground.
        notifyItemsChanged();
        hideCloudSync();
        updateEmptyState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void hideCloudSync() {

        // The argument has no effect; hideCloudSyncView always hides the view.
        hideCloudSyncView(false);
    }

    /** Loads data in the derived class */
    abstract void loadFolderData();

    /** Initializes the derived class's folder adapter */
    abstract void initAdapter();

    /** Shows an empty state view if needed */
    abstract void showEmptyView();

    /** Returns the folder name used in the derived class */
    abstract String getFolderName();

    /** Returns the key matched against folder key events */
    abstract String getStorageKey();


    protected void refreshFolderList() {
        // Does nothing until the adapter exists. After that, the whole item list is replaced.
        if (adapter == null) {
            return;
        }
        // Retrieve the folder names from the data source
        List<String> folders = dataSource.getItems();

        // Update the adapter with new folder data
        adapter.setItems(folders);
        updateEmptyState();
    }

    @Override
    protected void selectOnly(int position) {
        super.selectOnly(position);
        // A single selection hides the upload button and the vertical bar.
        _multiBar.setUploadBtVis(false);
        _multiBar.setVerticalBarVis(false);
    }

    /**
     * Helper method to decide if we can proceed with a time-based refresh.
     */
    static boolean checkRefreshAllowed(CloudFolderListBaseFragment host) {
        // Consumes the refresh window: an allowed call resets the 10 second timer.
        return host.shouldRefresh();
    }
}
