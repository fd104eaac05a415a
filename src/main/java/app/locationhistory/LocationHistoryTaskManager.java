package app.locationhistory;

import app.viewer.helper.AppLog;

import com.veltazo.base.Preference;

import recording.RecordingStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路径记录的任务记录
 */
public class LocationHistoryTaskManager {
    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static LocationHistoryTaskManager instance;

    private RecordingStorage storage;

    public static LocationHistoryTaskManager getInstance() {
        if (instance == null) {
            instance = new LocationHistoryTaskManager();
        }
        return instance;
    }

    private LocationHistoryTaskManager() {
        storage = RecordingStorage.getInstance();
    }

    /**
     * The key is the first three '_' parts, e.g. "a_b_c_d" gives "a_b_c". Fewer parts give null. A
     * renamed file keeps its task while those parts match.
     */
    private String taskKey(String filename) {
        String[] parts = filename.split("_");
        if (parts.length < 3) {
            return null;
        }
        return parts[0] + "_" + parts[1] + "_" + parts[2];
    }

    private void saveTask(String filename, LocationHistoryTask task) {
        Preference.putEntry(taskKey(filename), task);
    }

    public void clearAll() {
        Preference.saveEntries(null);
    }

    /**
     * Drops finished and over-limit tasks, then writes the map back.
     */
    public void removeInvalidTasks() {
        AppLog.logInfo("LocationHistoryTaskManager.clearInvalidTasks");
        HashMap map = Preference.getEntries();
        if (map == null || map.isEmpty()) {
            return;
        }
        // Keys are collected first so the map is not changed while its entries are iterated.
        List keys = new ArrayList();
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (!((LocationHistoryTask) entry.getValue()).isRetryable()) {
                keys.add(entry.getKey());
            }
        }
        for (Object k : keys) {
            map.remove(k);
        }
        Preference.saveEntries(map);
    }

    public LocationHistoryTask getTask(String filename) {
        String key = taskKey(filename);
        if (key == null) {
            return null;
        }

        // Tasks live as Preference entries, so every lookup reads the stored map.
        HashMap map = Preference.getEntries();
        if (map == null || !map.containsKey(key)) {
            return null;
        }

        return ((LocationHistoryTask) map.get(key));
    }

    public List getAllTasks() {
        HashMap map = Preference.getEntries();
        if (map == null || map.values() == null) {
            return null;
        }
        // A new list. Every mutator below writes its change back through saveTask.
        return new ArrayList((Collection) map.values());
    }

    /**
     * Replaces any task under the same key, resetting retries and setting the action to upload.
     */
    public LocationHistoryTask createTask(String filename) {
        LocationHistoryTask task = new LocationHistoryTask(filename);
        saveTask(filename, task);
        return task;
    }

    /**
     * Each mutator reads, changes and saves the task. A missing task is ignored.
     */
    public void markDone(String filename, String cloudId) {
        LocationHistoryTask task = getTask(filename);
        if (task == null) {
            return;
        }

        task.completeUpload(cloudId);
        saveTask(filename, task);
    }

    public void incrementRetry(String filename) {
        LocationHistoryTask task = getTask(filename);
        if (task == null) {
            return;
        }

        task.incrementRetry();
        saveTask(filename, task);
    }

    public void markUpdate(String filename) {
        LocationHistoryTask task = getTask(filename);
        if (task == null) {
            return;
        }

        task.scheduleUpdate();
        saveTask(filename, task);
    }

    public void markRenamed(String oldName, String newName) {
        LocationHistoryTask task = getTask(oldName);
        if (task == null) {
            return;
        }

        task.markRenamed(newName);
        saveTask(oldName, task);
    }

    public void setNewName(String originName, String newName) {
        LocationHistoryTask task = getTask(originName);
        if (task == null) {
            return;
        }

        task.setNewName(newName);
        saveTask(originName, task);
    }

    public void setCloudId(String filename, String id) {
        LocationHistoryTask task = getTask(filename);
        if (task == null) {
            return;
        }

        task.setCloudIdForUpdate(id);
        saveTask(filename, task);
    }

    public void removeTask(String filename) {
        Preference.removeEntry(taskKey(filename));
    }
}
