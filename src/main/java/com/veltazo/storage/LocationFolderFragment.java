package com.veltazo.storage;

import app.viewer.helper.Navigator;

import com.veltazo.R;
import com.veltazo.base.RecordingManager;

/** The device folders of the location history files (storage type 1). */
public class LocationFolderFragment extends CloudFolderListBaseFragment {

    @Override
    void loadFolderData() {
        dataSource = RecordingManager.getLocationInstance();
    }

    @Override
    void initAdapter() {
        adapter = new FolderAdapter(dataSource, DeviceUnreadTracker.getInstance(), selection, this);
    }

    @Override
    void showEmptyView() {
        _emptyVw.show(false, R.drawable.location_history_icon, R.string.map_nav_title, R.string.empty_location_history, 0, null);
    }

    @Override
    String getFolderName() {
        return "LocationHistory";
    }

    @Override
    String getStorageKey() {
        return "location";
    }

    @Override
    protected void openItem(int position) {
        String folder = adapter.getPath(position);
        if (folder == null) return;
        ((FolderAdapter) adapter).markRead(folder);
        Navigator.openRecordingFileList(getActivity(), folder, 1);
    }
}
