package recording;

import android.text.TextUtils;

import com.android.volley.Response;
import com.veltazo.base.RecordingManager;
import com.veltazo.model.DaoHelper;
import com.veltazo.model.Recording;
import com.veltazo.storage.SyncStateStore;

import java.io.File;
import java.util.List;

import app.viewer.helper.AppLog;
import events.EventBus;
import events.ListChangedEvent;

/**
 * The location recordings (storage type 1) as location history and route recording use them: a
 * thin layer over RecordingManager.getLocationInstance() (the index and its cloud client).
 */
public class RecordingStorage {
    private static final int TYPE = 1;
    private static RecordingStorage instance;

    public static synchronized RecordingStorage getInstance() {
        if (instance == null) {
            instance = new RecordingStorage();
        }
        return instance;
    }

    private RecordingManager store() {
        return RecordingManager.getLocationInstance();
    }

    /** A location history or route file. */
    public static boolean isLocationRecording(String name) {
        return name != null && name.endsWith(RecordingFileManager.EXTENSION);
    }

    /** A history file that is still being recorded in the background. */
    public static boolean isBackgroundFile(String name) {
        return name != null && name.endsWith(RecordingFileManager.LIVE_SUFFIX);
    }

    public String getRecordingDir() {
        return store().getRecordingDir();
    }

    /** Uploads the local file; the listener gets the new CloudFile. */
    public void uploadCloudFile(String name, int priority, Response.Listener listener, Response.ErrorListener errorListener) {
        store().uploadByNameAsync(name, priority, listener, errorListener);
    }

    /** Replaces the content of the cloud file cloudId with the local file name. */
    public void updateCloudFile(String cloudId, String name, Response.Listener listener, Response.ErrorListener errorListener) {
        store().getCloudProvider().update(cloudId, name, listener, errorListener);
    }

    public void renameCloudFile(String cloudId, String oldName, String newName, Response.Listener listener, Response.ErrorListener errorListener) {
        store().getCloudProvider().rename(cloudId, oldName, newName, listener, errorListener);
    }

    public Recording findRecording(String name) {
        return store().getRecording(name);
    }

    /** A Recording for the file, with the date and duration of its header. */
    public Recording loadRecording(File file) {
        Recording recording = store().createRecording(file);
        RecordingInfo info = RecordingFileManager.getInstance().readInfo(file);
        if (recording != null && info != null) {
            if (info.getDate() != null) {
                recording.setDate(info.getDate());
            }
            recording.setDuration((long) info.getDuration());
        }
        return recording;
    }

    /** Indexes the recording; returns the device id when it is the device's first file. */
    public String addRecording(String name, Recording recording) {
        return store().addRecord(name, recording);
    }

    public void addToSync(File file, int priority) {
        store().uploadFile(file, priority);
    }

    public void onRecordingStarted(String path) {
        AppLog.logInfo("RecordingStorage recording started %s", new File(path).getName());
    }

    /** The day's file was finished as finalPath and recording goes on in newPath. */
    public void onNextRecording(String sourcePath, String finalPath, String newPath) {
        onRecordingStopped(sourcePath, finalPath);
        onRecordingStarted(newPath);
    }

    /**
     * The live file was finished as finalPath: it is stored and indexed as a local file. Its
     * upload runs through the location history tasks.
     */
    public void onRecordingStopped(String path, String finalPath) {
        if (TextUtils.isEmpty(finalPath)) {
            return;
        }
        File file = new File(finalPath);
        if (!file.exists()) {
            return;
        }
        Recording recording = loadRecording(file);
        if (recording == null) {
            return;
        }
        Long id = DaoHelper.get().insertRecording(recording);
        if (id != null) {
            recording.setId(id);
        }
        addRecording(file.getName(), recording);
        if (SyncStateStore.getState(file.getName(), TYPE) == -1) {
            SyncStateStore.setState(file.getName(), 0, TYPE);
        }
        EventBus.post(new ListChangedEvent(TYPE));
    }

    // ---- device folders (LocationHistoryHelper) ----

    public List<String> getFileNames(String nick) {
        return store().getFileNames(nick);
    }

    public Recording getRecording(String name) {
        return store().getRecording(name);
    }

    /** Stores the file's status (local copy kept?) and upload flag in the database. */
    public void updateRecordingState(String name, boolean local, boolean uploading) {
        DaoHelper.get().updateRecording(name, local ? 0 : 1, uploading ? 1 : 0);
    }

    public void notifyRecordingChanged(String name) {
        EventBus.post(new ListChangedEvent(TYPE));
    }
}
