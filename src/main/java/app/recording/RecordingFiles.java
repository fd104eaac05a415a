package app.recording;

import com.veltazo.base.RecordingManager;
import com.veltazo.model.Recording;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of the camera recordings in the app's recording directory (RecordingManager). A clip is
 * written to an output path while it records and renamed, when saved, to a name that carries its
 * start time and length.
 */
public class RecordingFiles {

    private RecordingFiles() {
    }

    /** The recording directory, ending with a separator. */
    public static String getRecordingPath() {
        return RecordingManager.getInstance().getRecordingDir() + File.separator;
    }

    /** The path a detection clip records to: the given prefix, then "_Detection-" and the time. */
    public static String buildOutputPath(String prefix) {
        return prefix + "_Detection-" + System.currentTimeMillis();
    }

    /**
     * Renames the recorded clip at outputPath to its saved name (prefix, start time, length in
     * seconds, ".mp4") and returns that path.
     */
    public static String buildSavedPath(String outputPath, Date start, long secs) {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(start);
        String saved = outputPath + "_" + stamp + "_" + secs + "s.mp4";
        File recorded = new File(outputPath);
        if (recorded.exists()) {
            recorded.renameTo(new File(saved));
        }
        return saved;
    }

    /** A recording can be shared when its file is on this device. */
    public static boolean isShareable(String name) {
        Recording recording = name == null ? null : RecordingManager.getInstance().getRecording(name);
        return recording != null && recording.getFilename() != null && new File(recording.getFilename()).exists();
    }
}
