package com.veltazo.storage;

import android.os.Bundle;

import app.viewer.helper.Navigator;

import com.veltazo.base.RecordingManager;
import com.veltazo.base.RecordingStore;
import com.veltazo.model.Recording;

/** The location history files of one device folder; a file opens in the location playback. */
public class LocationHistoryFragment extends RecordingListFragment {

    private static final String ARG_FROM_MAP = "fromMap";

    public static LocationHistoryFragment newInstance(String folder, boolean fromMap) {
        LocationHistoryFragment fragment = new LocationHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        args.putBoolean(ARG_FROM_MAP, fromMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecordingStore store() {
        return RecordingManager.getLocationInstance();
    }

    @Override
    protected void open(Recording recording) {
        if (getArguments() != null && getArguments().getBoolean(ARG_FROM_MAP)) {
            getActivity().finish();
        }
        Navigator.openLocationPlayback(getActivity(), recording.getFilename());
    }
}
