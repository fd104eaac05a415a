package com.veltazo.storage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.viewer.helper.FileUtils;
import app.viewer.helper.Navigator;

import com.veltazo.R;
import com.veltazo.base.RecordingManager;
import com.veltazo.base.RecordingStore;
import com.veltazo.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import events.EventBus;
import events.ListChangedEvent;
import events.ListUpdatedEvent;

/** The recordings of one device folder, newest first, with multi-select delete and upload. */
public class RecordingListFragment extends CloudFileListBaseFragment {

    protected static final String ARG_FOLDER = "folder";

    protected String folder;

    public static RecordingListFragment newInstance(String folder) {
        RecordingListFragment fragment = new RecordingListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(ListChangedEvent event) {
            if (event.storageType == getSourceType()) refreshList();
        }

        public void onEventMainThread(ListUpdatedEvent event) {
            if (event.storageType == getSourceType()) refreshList();
        }

        public void onEventMainThread(MultiSelectionBar.SelectionEvent event) {
            if (event.bar == _multiBar) onSelectionAction(event.action);
        }
    };

    protected RecordingStore store() {
        return RecordingManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = getArguments() != null ? getArguments().getString(ARG_FOLDER) : null;
        EventBus.register(eventListener);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideCloudSync();
        refreshList();
    }

    @Override
    protected void setupAdapter() {
        dataSource = store();
        spanCount = 2;
        adapter = new RecordingAdapter(selection, this);
        refreshList();
    }

    protected void refreshList() {
        if (adapter == null) return;
        List<String> names = dataSource.getFileNames(folder);
        adapter.setItems(names == null ? null : new ArrayList<>(names));
        EventBus.post(new RecordingFileListActivity.TitleEvent(adapter.getCount()));
        if (adapter.getCount() == 0) {
            _emptyVw.show(false, R.drawable.cc_cam_unselected, R.string.recording_title, R.string.empty_recordings, 0, null);
        } else {
            _emptyVw.hide();
        }
    }

    void onSelectionAction(int action) {
        List<String> names = new ArrayList<>();
        for (int position : selection.getSelectedIds()) {
            String name = adapter.getPath(position);
            if (name != null) names.add(name);
        }
        if (action == 1) {
            for (String name : names) dataSource.deleteRecording2(name, true);
        } else if (action == 2) {
            for (String name : names) dataSource.uploadByName(name, 0);
        }
        clearSelection();
        refreshList();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.icon_share && !isSelectionMode()) {
            share(adapter.getPath(position));
            return;
        }
        super.onItemClick(view, position);
    }

    @Override
    protected void openItem(int position) {
        String name = adapter.getPath(position);
        Recording recording = name == null ? null : dataSource.getRecording(name);
        if (recording == null) return;
        if (SyncStateStore.getState(name, getSourceType()) == 1) {
            dataSource.downloadRecording(name);
            return;
        }
        open(recording);
    }

    protected void open(Recording recording) {
        Navigator.openPlayback(getActivity(), recording.getFilename());
    }

    void share(String name) {
        Recording recording = name == null ? null : dataSource.getRecording(name);
        if (recording == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(getActivity(), new File(recording.getFilename())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }
}
