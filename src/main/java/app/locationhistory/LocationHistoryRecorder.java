package app.locationhistory;

import events.EventBus;

import android.location.Location;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;

import com.veltazo.base.Preference;
import com.veltazo.login.Nickname;
import com.veltazo.map.LocationRecordData;
import com.veltazo.model.Recording;
import com.veltazo.storage.event.LocationHistoryUpdateDurationEvent;

import recording.RecordingFileManager;
import recording.RecordingInfo;
import recording.RecordingStorage;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前记录过程持久化
 */
public class LocationHistoryRecorder {
    private LocationHistoryManager manager;

    /**
     * 当前路径记录
     */
    private List points;

    /**
     * 当前记录的物理路径
     */
    private String filePath;

    /**
     * 当前记录的开始时间，每天重置
     */
    private Date startTime;

    /**
     * 当前记录的信息
     */
    private RecordingInfo recordingInfo;

    public LocationHistoryRecorder(LocationHistoryManager manager) {
        this.manager = manager;
        // Points are buffered here, then appended and cleared on each addLocation.
        points = new CopyOnWriteArrayList<>();
        // An empty path means nothing is being recorded. reset() returns to this state.
        filePath = "";
    }

    /**
     * 重置表示停止记录
     */
    private void reset() {
        filePath = "";
        recordingInfo = null;
        points.clear();
        Preference.setSavedDate(null); // clear the saved start date
    }

    /**
     * The start date is saved so restoreRecording can rebuild the path after a restart. The header
     * is written before any points.
     */
    private void startNewRecording() {
        startTime = Calendar.getInstance().getTime();
        Preference.setSavedDate(startTime);
        filePath = RecordingFileManager.getInstance().createHistoryFilePath(Nickname.getTrimmedNickname(), startTime);
        recordingInfo = new RecordingInfo(Preference.getLastUsername(), Nickname.getTrimmedNickname(), startTime, 0, null);
        RecordingFileManager.getInstance().writeHeader(filePath, recordingInfo);
    }

    /**
     * Starts a new file and registers its upload task.
     */
    private void restartRecording() {
        startRecording();
        LocationHistoryTaskManager.getInstance().createTask(new File(getFilePath()).getName());
    }

    /**
     * Rebuilds state from the saved start date, with duration 0 until updateDuration runs. Returns
     * false if that file no longer exists.
     */
    private boolean restoreRecording() {
        startTime = Preference.getSavedDate();
        recordingInfo = new RecordingInfo(Preference.getLastUsername(), Nickname.getTrimmedNickname(), startTime, 0, null);
        filePath = RecordingFileManager.getInstance().getHistoryFilePath(Nickname.getTrimmedNickname(), startTime);
        File file = new File(filePath);
        if (!file.exists())
            return false;
        else
            return true;
    }

    /**
     * Whole seconds since startTime. For example, 90500 ms elapsed gives 90.
     */
    private void updateDuration(Date now) {
        int duration = (int) ((now.getTime() - startTime.getTime()) / 1000);
        recordingInfo.setDuration(duration);
        RecordingFileManager.getInstance().writeDuration(filePath, duration);
    }

    public void addLocation(Location location) {
        if (location == null) {
            return;
        }
        // With no recording in progress, locations are dropped.
        if (recordingInfo == null) {
            return;
        }
        AppLog.logInfo("LocationHistoryRecorder.continueRecording");
        points.add(LocationRecordData.fromLocation(location));

        Date now = Calendar.getInstance().getTime();
        updateDuration(now);

        EventBus.post(new LocationHistoryUpdateDurationEvent());

        // test file exist
        final File file = new File(filePath);
        Recording recording = RecordingStorage.getInstance().findRecording(file.getName());
        // The same seconds are mirrored onto the stored Recording, if one exists.
        long diff = ((now.getTime() - startTime.getTime()) / 1000);
        if (recording != null) {
            recording.setDuration(diff);
        }

        // A missing file is recreated with its header and duration. An IOException is ignored, and
        // the append below still runs.
        if (!file.exists()) {
            AppAnalytics.logError("LOCATION_RECORDING_FILE_NOT_EXISTS");
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();

                RecordingFileManager.getInstance().writeHeader(filePath, recordingInfo);
                updateDuration(now);
            } catch (IOException e) {

            }
        }

        RecordingFileManager.getInstance().appendPoints(filePath, points);
        points.clear();
    }

    public String getFilePath() {
        return filePath;
    }

    // finishes the current file, starts a new one and returns the finished file's path
    public String nextRecording() {
        AppLog.logInfo("LocationHistoryRecorder.nextRecording");
        // Kept because startNewRecording overwrites filePath.
        String sourcePath = filePath;
        String finalPath = RecordingFileManager.getInstance().finishHistoryFile(filePath, recordingInfo);
        startNewRecording();
        RecordingStorage.getInstance().onNextRecording(sourcePath, finalPath, filePath);
        return finalPath;
    }

    public void startRecording() {
        AppLog.logInfo("LocationHistoryRecorder.startRecording");

        startNewRecording();
        RecordingStorage.getInstance().onRecordingStarted(filePath);
    }

    public void stopRecording() {
        AppLog.logInfo("LocationHistoryRecorder.stopRecording");

        // if not recording, try to restore the saved recording
        if (recordingInfo == null) {
            // With no live recording, it falls back to the saved one. If that file is gone, state
            // is only cleared.
            if (!restoreRecording()) {
                reset();
                return;
            }
        }

        Date now = Calendar.getInstance().getTime();
        updateDuration(now);

        RecordingFileManager.getInstance().appendPoints(filePath, points);

        String finalPath = RecordingFileManager.getInstance().finishHistoryFile(filePath, recordingInfo);
        RecordingStorage.getInstance().onRecordingStopped(filePath, finalPath);

        // Must run before reset(), which empties filePath.
        manager.onRecordCompleted(filePath, finalPath);
        reset();
    }

    public void tryRestoreRecording() {
        AppAnalytics.logEvent("LOCATION_HISTORY_RESTORE");

        AppLog.logInfo("LocationHistoryRecorder.tryRestoreRecording");

        // A different calendar date from the saved start finishes the old file and starts a new one. The
        // same date reopens the file, or starts fresh if it is missing.
        Date savedDate = Preference.getSavedDate();
        Date today = Calendar.getInstance().getTime();
        if (savedDate == null) {
            // Enabled but never recorded: nothing to restore.
            restartRecording();
        } else if (today.getDate() != savedDate.getDate() || today.getMonth() != savedDate.getMonth()
                || today.getYear() != savedDate.getYear()) {
            stopRecording();
            restartRecording();
        } else {
            if (!restoreRecording()) {
                reset();
                restartRecording();
            }
        }
    }
}
