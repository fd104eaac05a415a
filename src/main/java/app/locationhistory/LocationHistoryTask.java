package app.locationhistory;

import android.text.TextUtils;

/**
 * 路径记录时校验的任务实体
 */
public class LocationHistoryTask {
    /**
     * fileName is the name the task was created with. newName is set once the file is finished.
     */
    String fileName;
    String cloudId;
    String newName;
    int retryCount;
    String action; // upload, update, rename

    public LocationHistoryTask(String fileName) {
        retryCount = 0;
        this.fileName = fileName;
        this.action = "upload";
    }

    public String getNewName() {
        return newName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAction() {
        return action;
    }

    /**
     * An empty action marks the task finished. A blank id keeps the current one.
     */
    public void completeUpload(String cloudId) {
        if (!TextUtils.isEmpty(cloudId)) {
            this.cloudId = cloudId;
        }
        this.action = "";
    }

    public void incrementRetry() {
        ++retryCount;
    }

    // switch to update only once a cloud id is known; without one the upload is still pending
    public void scheduleUpdate() {
        if (TextUtils.isEmpty(cloudId)) {
            return;
        }
        this.action = "update";
    }

    public void markRenamed(String newName) {
        this.newName = newName;
        this.action = "rename";
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setCloudIdForUpdate(String cloudId) {
        this.cloudId = cloudId;
        this.action = "update";
    }

    /**
     * Stays retryable until 11 failures are counted and while the action is not finished.
     */
    public boolean isRetryable() {
        return retryCount <= 10 && !this.action.equals("");
    }
}
