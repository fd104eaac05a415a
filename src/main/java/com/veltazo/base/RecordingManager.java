package com.veltazo.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.veltazo.model.Recording;
import com.veltazo.storage.CloudProvider;
import com.veltazo.storage.DeviceUnreadTracker;
import com.veltazo.storage.UnreadManager;

import java.io.File;
import java.util.Date;

/**
 * The recording index over the app's storage. getInstance() holds the camera recordings
 * (storage type 0); getLocationInstance() the location history files (type 1). A device folder is
 * the recording's nickname.
 */
public class RecordingManager extends RecordingStore {

    private static RecordingManager instance;
    private static RecordingManager locationInstance;

    private final int storageType;

    protected RecordingManager(int storageType) {
        this.storageType = storageType;
        this.fileStats = storageType == 0 ? UnreadManager.getInstance() : DeviceUnreadTracker.getInstance();
        this.cloudClient = new CloudProvider(this);
    }

    public static synchronized RecordingManager getInstance() {
        if (instance == null) {
            instance = new RecordingManager(0);
        }
        return instance;
    }

    public static synchronized RecordingManager getLocationInstance() {
        if (locationInstance == null) {
            locationInstance = new RecordingManager(1);
        }
        return locationInstance;
    }

    /**
     * Loads the index from the database (called once at start by VProvider); the camera index
     * also loads the location history index.
     */
    public void init() {
        loadRecordings();
        if (this == instance) {
            getLocationInstance().loadRecordings();
        }
    }

    /** Tells the media scanner about a new file, so galleries see it. */
    public static void scanFile(File file) {
        Context context = VProvider.appContext;
        if (context == null || file == null) return;
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    @Override
    public String getDeviceId(Recording recording) {
        return recording.getNickname();
    }

    /**
     * A file in a sub folder of the recording directory belongs to the device named by that
     * folder; a file in the directory itself to the name before its first '_'.
     */
    @Override
    public Recording createRecording(File file) {
        if (file == null) return null;
        String device;
        File parent = file.getParentFile();
        if (parent != null && !parent.getAbsoluteFile().equals(new File(getRecordingDir()).getAbsoluteFile())) {
            device = parent.getName();
        } else {
            String name = file.getName();
            int cut = name.indexOf('_');
            device = cut > 0 ? name.substring(0, cut) : name;
        }
        long now = System.currentTimeMillis();
        long duration = readDurationSecs(file);
        Date date = new Date(file.exists() ? file.lastModified() - duration * 1000 : now);
        return new Recording(null, file.getAbsolutePath(), device, Preference.getLastUsername(), date,
                getStorageType(), duration, now, file.exists() ? file.length() : 0L, 0, -1);
    }

    private static long readDurationSecs(File file) {
        if (!file.exists()) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getRecordingDir() {
        Context context = VProvider.appContext;
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, storageType == 0 ? "Recordings" : "LocationHistory");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public int getStorageType() {
        return storageType;
    }

    /** Shows the video's first frame in the view; a file that is not local leaves it empty. */
    public void loadThumbnail(final String fileName, final ImageView view) {
        final Recording recording = getRecording(fileName);
        view.setImageDrawable(null);
        view.setTag(fileName);
        if (recording == null || !new File(recording.getFilename()).exists()) return;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return ThumbnailUtils.createVideoThumbnail(recording.getFilename(), MediaStore.Images.Thumbnails.MINI_KIND);
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && fileName.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
