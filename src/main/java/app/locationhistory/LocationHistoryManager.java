package app.locationhistory;

import events.ConnectivityEvent;
import events.EventBus;
import events.SyncEvent;

import android.location.Location;
import android.text.TextUtils;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;

import com.android.volley.Response;
import com.veltazo.base.Preference;
import com.veltazo.storage.model.CloudFile;

import recording.RecordingFileManager;
import autoreset.AutoResetChecker;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 路径记录器
 */
public class LocationHistoryManager {
    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static LocationHistoryManager instance;

    private LocationHistoryTaskManager taskManager;

    private LocationHistoryUploader uploader;

    private LocationHistoryCollector scheduler;

    private LocationHistoryRecorder recorder;

    /**
     * lastUploadDate paces uploads. lastLocationDate is null until the first location after a
     * reset, and it drives day rollover.
     */
    private Date lastUploadDate, lastLocationDate;
    /**
     * Starts at -1 and changes only through setSpeed while enabled. It selects the upload
     * interval.
     */
    private int speed;

    /**
     * Set on every written location. upload() pushes the current file only while this is set, and
     * clears it afterwards.
     */
    private boolean dirty;

    private boolean pendingCheckEnabled;

    private void resetState() {
        dirty = false;
        lastLocationDate = null;
    }

    public static LocationHistoryManager getInstance() {
        if (instance == null) {
            instance = new LocationHistoryManager();
        }
        return instance;
    }

    private LocationHistoryManager() {
        uploader = LocationHistoryUploader.getInstance();
        taskManager = LocationHistoryTaskManager.getInstance();

        speed = -1;
        dirty = false;
        pendingCheckEnabled = true; // cleared when a recording completes, so the next pending-task pass is skipped

        initRecorders();
    }

    /**
     * Speeds up to 10, including the initial -1, upload at most every 600000 ms (10 minutes).
     * Faster speeds upload every 3600000 ms (1 hour).
     */
    private int getUploadInterval() {
        if (speed <= 10) {
            return 600000;
        } else {
            return 3600000;
        }
    }

    /**
     * True before the first upload, or once interval ms have passed since then. With 600000, an
     * upload at 12:00:00 allows the next at 12:10:00.
     */
    private boolean isIntervalElapsed(int interval) {
        long current = System.currentTimeMillis();
        return lastUploadDate == null || current - lastUploadDate.getTime() >= interval;
    }

    /**
     * Date.getDay() is the day of the week, so this compares the weekdays of now and of the last
     * recorded location. It is false until a location has been recorded.
     */
    private boolean isNewDay() {
        if (lastLocationDate == null) {
            return false;
        }

        Date now = Calendar.getInstance().getTime();
        if (now.getDay() != lastLocationDate.getDay()) {
            return true;
        }

        return false;
    }

    private void initRecorders() {
        scheduler = new LocationHistoryCollector(this);
        recorder = new LocationHistoryRecorder(this);
    }

    /**
     * Rollover, the file write and task marking happen together under the manager's lock.
     */
    private void recordLocation(Location location) {
        synchronized (this) {
            // store in a new file on a new day
            if (isNewDay()) {
                AppAnalytics.logEvent("LOCATION_HISTORY_NEW_DAY");
                AppLog.logInfo("LocationHistoryManager new day");
                // Java evaluates arguments left to right, so the current path is read before
                // nextRecording() swaps in a new file. The task for the new file is created
                // afterwards.
                onRecordCompleted(recorder.getFilePath(), recorder.nextRecording());
                taskManager.createTask(new File(recorder.getFilePath()).getName());
            }

            lastLocationDate = Calendar.getInstance().getTime();
            recorder.addLocation(location);
            // Moves the live file's task to update only once it has a cloud id. Until then it
            // stays an upload.
            taskManager.markUpdate(new File(recorder.getFilePath()).getName());

            dirty = true;
        }
    }

    /**
     * The task is looked up and marked under the old name, but markDone uses the new name. Both
     * must share the same task key, the first three '_' parts.
     */
    private void renameTask(final File oldName, final File newName) {
        final LocationHistoryTask task = taskManager.getTask(oldName.getName());
        if (task == null) {
            AppLog.logInfo("LocationHistoryManager getTask null, oldName: %s, newName: %s", oldName.getName(), newName.getName());
            return;
        }

        taskManager.markRenamed(oldName.getName(), newName.getName());

        uploader.renameCloudFile(task.cloudId, oldName.getName(), newName.getName(), new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                taskManager.markDone(newName.getName(), null);
            }
        });
    }

    /**
     * Pushes the live file. It is first uploaded, and the returned id switches the task to update;
     * later calls send content updates to that cloud file.
     */
    private void tryCurrentTask() {
        AppLog.logInfo("LocationHistoryManager.tryCurrentTask");

        final File recordFile = new File(recorder.getFilePath());
        if (!recordFile.exists()) {
            AppLog.logInfo("LocationHistoryManager.tryCurrentTask file not exists: %s", recorder.getFilePath());
            return;
        }

        LocationHistoryTask task = taskManager.getTask(recordFile.getName());
        if (task == null) {
            AppLog.logInfo("LocationHistoryManager.tryCurrentTask getTask null: %s", recordFile.getName());
            AppAnalytics.logError("LOCATION_HISTORY_CURRENT_TASK_NULL");
            return;
        }

        if (task.getAction().equals("upload")) {
            uploader.uploadFile(recordFile, new Response.Listener() {
                @Override
                public void onResponse(final Object response) {
                    taskManager.setCloudId(recordFile.getName(), ((CloudFile) response).getId());
                }
            });
        } else if (task.getAction().equals("update")) {
            uploader.updateCloudFile(task.cloudId, recordFile, null);
        } else {
            // task.getAction() == "" is illegal here
            AppLog.logInfo("LocationHistoryManager.tryCurrentTask illegal state: %s", task.getAction());
        }
    }

    /**
     * Retries stored tasks except the live file's. It skips finished tasks, tasks over the retry
     * limit, and tasks whose local file is missing.
     */
    private void tryPendingTasks() {
        // skip a single pass after a recording has completed
        if (!pendingCheckEnabled) {
            // Re-armed here so only one pass is skipped.
            pendingCheckEnabled = true;
            return;
        }

        List tasks = taskManager.getAllTasks();
        if (tasks == null || tasks.isEmpty())
            return;

        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            final LocationHistoryTask task = (LocationHistoryTask) it.next();

            // skip current task
            if (!TextUtils.isEmpty(recorder.getFilePath())) {
                if (task.getFileName().equals(new File(recorder.getFilePath()).getName())) {
                    continue;
                }
            }

            // skip not retryable
            if (!task.isRetryable()) {
                continue;
            }

            // check if local file exists
            final File taskFile = new File(RecordingFileManager.getInstance().getRecordingDir(), TextUtils.isEmpty(task.getNewName()) ? task.getFileName() : task.getNewName());
            if (!taskFile.exists()) {
                continue;
            }

            AppAnalytics.logEvent("LOCATION_HISTORY_PENDING_TASK");

            if (task.getAction().equals("upload")) {
                AppLog.logInfo("LocationHistoryManager.tryPendingTasks upload %s", taskFile.getName());
                uploader.uploadFile(taskFile, new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        // With no new name the file is still live, so the task moves to update. A
                        // finished file is done once uploaded.
                        if (TextUtils.isEmpty(task.newName)) {
                            taskManager.setCloudId(taskFile.getName(), ((CloudFile) response).getId());
                        } else {
                            taskManager.markDone(taskFile.getName(), ((CloudFile) response).getId());
                        }
                    }
                });
            } else if (task.getAction().equals("update")) {
                AppLog.logInfo("LocationHistoryManager.tryPendingTasks update %s", taskFile.getName());
                uploader.updateCloudFile(task.cloudId, taskFile, new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        // A finished file whose content is now sent still needs its cloud copy
                        // renamed.
                        if (TextUtils.isEmpty(task.newName)) {
                            taskManager.removeTask(taskFile.getName());
                        } else {
                            renameTask(new File(task.fileName), taskFile);
                        }
                    }
                });
            } else if (task.getAction().equals("rename")) {
                AppLog.logInfo("LocationHistoryManager.tryPendingTasks rename %s", taskFile.getName());
                renameTask(new File(task.fileName), taskFile);
            }
        }
    }

    /**
     * Pending tasks run even while location history is disabled. Only the current-file upload is
     * gated.
     */
    private void tryUpload() {
        tryPendingTasks();

        if (!isEnabled()) {
            return;
        }

        AppLog.logInfo("LocationHistoryManager.tryUpload");

        // The timestamp is taken before upload(), so the interval counts from the attempt, not
        // from its success.
        if (isIntervalElapsed(getUploadInterval())) {
            lastUploadDate = Calendar.getInstance().getTime();
            upload();
        }
    }

    private void upload() {
        AppLog.logInfo("LocationHistoryManager.upload");

        if (!dirty) {
            return;
        }

        tryCurrentTask();

        // Cleared once the request is issued, not when it succeeds.
        dirty = false;
    }

    public boolean isEnabled() {
        return Preference.isLocationEnabled() && AutoResetChecker.isReady();
    }

    public void turnOff() {
        AppAnalytics.logEvent("LOCATION_HISTORY_OFF");
        boolean wasEnabled = isEnabled();
        Preference.setLocationEnabled(false);

        if (!wasEnabled) {
            return;
        }

        scheduler.stop();
        recorder.stopRecording();

        taskManager.removeInvalidTasks();
        resetState();
    }

    /**
     * The preference is saved either way. Recording and a new upload task start only when
     * AutoResetChecker is ready.
     */
    public void turnOn() {
        AppAnalytics.logEvent("LOCATION_HISTORY_ON");
        Preference.setLocationEnabled(true);

        if (!AutoResetChecker.isReady()) {
            return;
        }

        recorder.startRecording();
        scheduler.start();

        taskManager.createTask(new File(recorder.getFilePath()).getName());
    }

    /**
     * Resumes recording after a restart when enabled. The event listener is registered in every
     * case.
     */
    public void restore() {
        if (isEnabled()) {
            recorder.tryRestoreRecording();
            scheduler.start();
        }
        EventBus.register(eventListener);
    }

    public void onNewLocation(Location location) {
        if (!isEnabled()) {
            return;
        }
        if (location == null) {
            return;
        }

        AppLog.logInfo("LocationHistoryManager.onNewLocationCollected, location:%s, %s, %s", location.getLatitude(),
                location.getLongitude(), location.getProvider());

        recordLocation(location);
    }

    // called from recordLocation on a new day and from LocationHistoryRecorder.stopRecording
    public void onRecordCompleted(String oldName, String newName) {
        AppLog.logInfo("LocationHistoryManager.onRecordCompleted");
        final File oldFile = new File(oldName);
        // An empty finished path only drops the old file's task.
        if (TextUtils.isEmpty(newName)) {
            taskManager.removeTask(oldFile.getName());
            return;
        }

        // Makes the next tryPendingTasks pass a no-op.
        pendingCheckEnabled = false;

        final File newFile = new File(newName);

        AppAnalytics.logStringEvent("LOCATION_HISTORY_DURATION", String.valueOf(RecordingFileManager.getInstance().readInfo(newFile).getDuration()));

        final LocationHistoryTask task = taskManager.getTask(oldFile.getName());
        // Stored before the null check below. setNewName itself ignores a missing task.
        taskManager.setNewName(oldFile.getName(), newFile.getName());
        if (task == null) {
            AppLog.logInfo("LocationHistoryManager onRecordCompleted getTask null, oldName: %s, newName: %s", oldFile.getName(), newFile.getName());
            AppAnalytics.logError("LOCATION_HISTORY_COMPLETE_TASK_NULL");
            return;
        }

        // A file never uploaded is sent under its final name, and the task is marked done with the
        // returned id.
        if (task.getAction().equals("upload")) {
            uploader.uploadFile(newFile, new Response.Listener() {
                @Override
                public void onResponse(final Object response) {
                    taskManager.markDone(newFile.getName(), ((CloudFile) response).getId());
                }
            });
        } else if (task.getAction().equals("update")) {
            // Unsent changes are pushed first, and the cloud file is renamed only after that
            // succeeds.
            if (dirty) {
                uploader.updateCloudFile(task.cloudId, newFile, new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        renameTask(oldFile, newFile);
                    }
                });
            } else {
                renameTask(oldFile, newFile);
            }
        }
    }

    /**
     * Ignored while disabled, so the last speed is kept.
     */
    public void setSpeed(int speed) {
        if (!isEnabled()) {
            return;
        }
        if (this.speed == speed) {
            return;
        }

        this.speed = speed;
    }

    /**
     * Registered in restore(). A connectivity change calls upload() without the interval check. A
     * sync event goes through tryUpload.
     */
    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(ConnectivityEvent event) {
            if (isEnabled()) {
                upload();
            }
        }

        public void onEventMainThread(SyncEvent event) {
            tryUpload();
        }
    };
}
