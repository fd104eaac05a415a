/*
 * Helpers for location recordings. filterAccurate keeps points by accuracy. finishBackgroundFiles
 * marks the background files that belong to a location recording as finished.
 * autoUpdateBackgroundFile deletes another device's local background file when its size differs
 * from the cloud copy. updateRecordingMetadata refreshes a recording's date and duration from its
 * parsed file. Background files are matched to recordings by name prefix through
 * removeTimestampSuffix.
 */
package app.locationhistory;

import android.text.TextUtils;

import com.veltazo.base.RosterManager;
import com.veltazo.login.Nickname;
import com.veltazo.main.devices.Device;
import com.veltazo.map.LocationRecordData;
import com.veltazo.model.Recording;
import com.veltazo.storage.SyncStateStore;
import com.veltazo.storage.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.viewer.helper.AppLog;
import recording.LocationRecordingParser;
import recording.RecordingInfo;
import recording.RecordingStorage;

public class LocationHistoryHelper {
    private static LocationHistoryHelper instance = null;

    private LocationHistoryHelper() {
    }

    /**
     * Keeps points whose accuracy is at most 200, inclusive: 200.0 is kept and 200.5 is dropped.
     * Returns a new list, and every element must be a LocationRecordData.
     */
    public static List filterAccurate(List locationDatas) {
        ArrayList accurate = new ArrayList();
        Iterator it = locationDatas.iterator();
        while (it.hasNext()) {
            LocationRecordData locationRecordData = (LocationRecordData) it.next();
            if (locationRecordData.getAccuracy() <= 200.0f) {
                accurate.add(locationRecordData);
            }
        }
        return accurate;
    }

    public static LocationHistoryHelper getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new LocationHistoryHelper();
        }
        return instance;
    }

    // Drops the last nine characters of the file name.
    public static String removeTimestampSuffix(String str) {
        // The name must have at least nine characters or substring throws; a 20-character name
        // gives its first 11 characters.
        return str.substring(0, str.length() - 9);
    }

    public void finishBackgroundFiles(List list) {
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Recording recording = (Recording) it.next();
                File file = new File(recording.getFilename());
                if (!RecordingStorage.isLocationRecording(file.getName())) {
                    continue;
                }
                String nickname = recording.getNickname();
                List fileNames = RecordingStorage.getInstance().getFileNames(nickname);
                if (fileNames != null && !fileNames.isEmpty()) {
                    // Iterates over a copy, so changes the storage makes to its name list during
                    // the loop do not affect this pass.
                    Iterator it2 = new ArrayList(fileNames).iterator();
                    while (it2.hasNext()) {
                        String str = (String) it2.next();
                        // A background file matches when the location recording's name starts with
                        // the background name minus its last nine characters.
                        if (!TextUtils.isEmpty(str) && RecordingStorage.isBackgroundFile(str) && file.getName().startsWith(removeTimestampSuffix(str))) {
                            // Only background files whose state under key 1 is still 0 are
                            // finished. Their state is set to 1, and the change is announced under
                            // the location recording's name.
                            if (SyncStateStore.getState(str, 1) == 0) {
                                AppLog.logInfo("LocationHistoryHelper finish BG file");
                                Recording backgroundRecording = RecordingStorage.getInstance().getRecording(str);
                                File file2 = new File(backgroundRecording.getFilename());
                                SyncStateStore.setState(file2.getName(), 1, 1);
                                RecordingStorage.getInstance().updateRecordingState(file2.getName(), false, false);
                                RecordingStorage.getInstance().notifyRecordingChanged(file.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    public void autoUpdateBackgroundFile(CloudFile cloudFile, Recording recording) {
        boolean ownFile;
        // Continues only when both inputs are present, the local size is not zero and it differs
        // from the cloud size. For example, local 1200 against cloud 1500 continues, and a local
        // size of 0 is skipped.
        if (cloudFile != null && recording != null && recording.getSize().longValue() != 0 && recording.getSize().longValue() != cloudFile.getSize()) {
            File file = new File(recording.getFilename());
            if (RecordingStorage.isBackgroundFile(file.getName())) {
                Device ownDevice = RosterManager.getInstance().getOwnDevice();
                // The file counts as this device's own only when both the user name and the
                // trimmed user ID match.
                if (!recording.getUsername().equals(ownDevice.name) || !recording.getNickname().equals(Nickname.trimLastChar(ownDevice.userId))) {
                    ownFile = false;
                } else {
                    ownFile = true;
                }
                if (!ownFile) {
                    if (file.exists()) {
                        AppLog.logInfo("LocationHistoryHelper auto update BG file");
                        // Only another device's file is deleted locally, and the change is
                        // announced under the cloud file name; this device's own file is kept.
                        file.delete();
                        RecordingStorage.getInstance().notifyRecordingChanged(cloudFile.getName());
                    }
                } else {
                    AppLog.logInfo("LocationHistoryHelper get temp cloud BG file");
                }
            }
        }
    }

    public void updateRecordingMetadata(CloudFile cloudFile) {
        Recording recording = RecordingStorage.getInstance().getRecording(cloudFile.getName());
        // The parsed file is in the recording directory under the cloud name. A null parse result
        // leaves the recording unchanged.
        RecordingInfo info = LocationRecordingParser.parse(new File(RecordingStorage.getInstance().getRecordingDir(), cloudFile.getName()));
        if (info != null) {
            recording.setDate(info.getDate());
            recording.setDuration((long) info.getDuration());
        }
    }
}
