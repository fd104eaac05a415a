package com.veltazo.storage;

import android.view.View;

import app.viewer.helper.Navigator;

import com.veltazo.R;
import com.veltazo.base.RecordingManager;

/** The device folders of the camera recordings (storage type 0). */
public class RecordingFolderFragment extends CloudFolderListBaseFragment {

    @Override
    void loadFolderData() {
        dataSource = RecordingManager.getInstance();
    }

    @Override
    void initAdapter() {
        adapter = new FolderAdapter(dataSource, UnreadManager.getInstance(), selection, this);
    }

    @Override
    void showEmptyView() {
        _emptyVw.show(false, R.drawable.cc_cam_unselected, R.string.recording_title, R.string.empty_recordings, 0, null);
    }

    @Override
    String getFolderName() {
        return "Recordings";
    }

    @Override
    String getStorageKey() {
        return "recordings";
    }

    @Override
    protected void openItem(int position) {
        String folder = adapter.getPath(position);
        if (folder == null) return;
        ((FolderAdapter) adapter).markRead(folder);
        Navigator.openRecordingFileList(getActivity(), folder, 0);
    }
}
