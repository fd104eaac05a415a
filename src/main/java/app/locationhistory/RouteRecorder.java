package app.locationhistory;

import events.EventBus;
import events.RecordingSavedEvent;
import events.RouteStateEvent;

import android.location.Location;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;

import com.veltazo.base.Preference;
import com.veltazo.login.Nickname;
import com.veltazo.map.LocationRecordData;
import com.veltazo.model.DaoHelper;
import com.veltazo.model.Recording;
import com.veltazo.storage.SyncStateStore;
import com.veltazo.storage.event.LocationHistoryUpdateDurationEvent;

import recording.RecordingFileManager;
import recording.RecordingInfo;
import recording.RecordingStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Records one route started by the user into its own file. Finished routes are added to the
 * database and queued for sync.
 */
public class RouteRecorder {
    private static RouteRecorder instance;
    private String filePath;
    private Date startTime;
    private RecordingInfo recordingInfo;
    /**
     * Only a flag for callers. addLocation checks recordingInfo instead.
     */
    private boolean recording = false;

    private void reset() {
        startTime = null;
        filePath = "";
        recordingInfo = null;
    }

    public static RouteRecorder getInstance() {
        if (instance == null) {
            instance = new RouteRecorder();
        }
        return instance;
    }

    private RouteRecorder() {
        init();
    }

    private void init() {

    }

    private void startNewFile() {
        startTime = Calendar.getInstance().getTime();
        filePath = RecordingFileManager.getInstance().createRouteFilePath(Nickname.getTrimmedNickname(), startTime);
        recordingInfo = new RecordingInfo(Preference.getLastUsername(), Nickname.getTrimmedNickname(), startTime, 0, null);
        RecordingFileManager.getInstance().writeHeader(filePath, recordingInfo);
    }

    private void updateDuration(Date now) {
        int duration = (int) ((now.getTime() - startTime.getTime()) / 1000);
        recordingInfo.setDuration(duration);
        RecordingFileManager.getInstance().writeDuration(filePath, duration);
    }

    public void addLocation(Location location) {
        if (location == null) {
            return;
        }
        if (recordingInfo == null) {
            return;
        }
        AppLog.logInfo("RouteRecorder.continueRecording");
        // Each point is written immediately in a fresh list, timestamped when it arrives.
        List points = new ArrayList();
        LocationRecordData data = LocationRecordData.fromLocation(location);
        data.setTimestamp(Calendar.getInstance().getTime());
        points.add(data);

        Date now = Calendar.getInstance().getTime();
        updateDuration(now);

        EventBus.post(new LocationHistoryUpdateDurationEvent());

        // test file exist
        final File file = new File(filePath);

        // A missing file is recreated with its header and duration. On an IOException the points
        // are not appended.
        if (!file.exists()) {
            AppAnalytics.logError("LOCATION_RECORDING_FILE_NOT_EXISTS");
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();

                RecordingFileManager.getInstance().writeHeader(filePath, recordingInfo);
                updateDuration(now);
            } catch (IOException e) {
                AppLog.logWarning("RouteRecorder: route file could not be recreated: " + e.getMessage());
                return;
            }
        }

        RecordingFileManager.getInstance().appendPoints(filePath, points);
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * The state event is posted before the file exists. The first location is written right away.
     */
    public void startRecording(Location location) {
        AppLog.logInfo("RouteRecorder.startRecording");
        recording = true;
        EventBus.post(new RouteStateEvent(recording));

        startNewFile();
        addLocation(location);
    }

    /**
     * Needs a started recording, since updateDuration reads startTime and recordingInfo.
     */
    public void stopRecording() {
        AppLog.logInfo("RouteRecorder.stopRecording");
        recording = false;
        EventBus.post(new RouteStateEvent(recording));

        Date now = Calendar.getInstance().getTime();
        updateDuration(now);

        String dest = RecordingFileManager.getInstance().finishRouteFile(filePath, recordingInfo);

        // reset() clears filePath, so dest carries the finished path into the database save.
        reset();

        // 保存到数据库
        SendFinalFile(new File(dest));
    }

    /**
     * Stops quietly if the file is gone, cannot be loaded, or the insert returns no id. The id is
     * set before the recording is added to storage and sync.
     */
    private void SendFinalFile(File file) {
        if (!file.exists()) return;
        Recording recording = RecordingStorage.getInstance().loadRecording(file);
        if (recording == null) return;
        Long id = DaoHelper.get().insertRecording(recording);
        if (id == null) return;

        recording.setId(id);
        String name = RecordingStorage.getInstance().addRecording(file.getName(), recording);

        if (!file.exists()) {
            AppLog.logWarning("file is not exist !!!");
            return;
        }

        SyncStateStore.setState(file.getName(), 0, 1);

        RecordingStorage.getInstance().addToSync(new File(file.getPath()), 1);

        EventBus.post(new RecordingSavedEvent(id, name, 1));
    }
}
