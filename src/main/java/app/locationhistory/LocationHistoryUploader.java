package app.locationhistory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltazo.storage.SyncStateStore;
import com.veltazo.storage.model.CloudFile;

import app.viewer.helper.AppLog;

import recording.RecordingStorage;

import java.io.File;

/**
 * 路径记录的上传调用
 */
public class LocationHistoryUploader {
    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static LocationHistoryUploader instance;

    public static LocationHistoryUploader getInstance() {
        if (instance == null) {
            instance = new LocationHistoryUploader();
        }
        return instance;
    }

    private LocationHistoryUploader() {
        initialize();
    }

    private void initialize() {
    }

    /**
     * On success the sync state moves from the old name to the new one, then the callback runs. A
     * failure counts a retry on the task found via the new name's key.
     */
    public void renameCloudFile(final String cloudId, final String oldName, final String newName, final Response.Listener callback) {
        AppLog.logInfo("LocationHistoryUploader rename Cloud fileId:%s --> %s", cloudId, newName);
        RecordingStorage.getInstance().renameCloudFile(cloudId, oldName, newName, new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                AppLog.logInfo("LocationHistoryUploader rename success");
                SyncStateStore.removeState(oldName, 1);
                SyncStateStore.setState(newName, 3, 1);
                if (callback != null)
                    callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                AppLog.logInfo("LocationHistoryUploader rename %s error: %s", oldName, volleyError.getMessage());
                LocationHistoryTaskManager.getInstance().incrementRetry(newName);
            }
        });
    }

    /**
     * callback may be null. A failure counts a retry on the file's task and skips the callback.
     */
    public void updateCloudFile(String cloudId, final File file, final Response.Listener callback) {
        AppLog.logInfo("LocationHistoryUploader update file content");
        RecordingStorage.getInstance().updateCloudFile(cloudId, file.getName(), new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                AppLog.logInfo("LocationHistoryUploader update success %s", file.getName());
                if (callback != null)
                    callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                AppLog.logInfo("LocationHistoryUploader update %s error: %s", file.getName(), volleyError.getMessage());
                LocationHistoryTaskManager.getInstance().incrementRetry(file.getName());
            }
        });
    }

    /**
     * On success the response is a CloudFile whose id callers store. A failure counts a retry on
     * the file's task instead of calling back.
     */
    public void uploadFile(final File file, final Response.Listener callback) {
        AppLog.logInfo("LocationHistoryUploader upload file");
        RecordingStorage.getInstance().uploadCloudFile(file.getName(), 1, new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                AppLog.logInfo("LocationHistoryUploader upload set cloudFileId: %s", ((CloudFile) response).getId());
                if (callback != null)
                    callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                AppLog.logInfo("LocationHistoryUploader upload %s error: %s", file.getName(), volleyError.getMessage());
                LocationHistoryTaskManager.getInstance().incrementRetry(file.getName());
            }
        });
    }
}
