package recording;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.map.LocationRecordData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.viewer.helper.AppLog;

/**
 * The location history and route files in the location recording directory. A file is named
 * "nick_user_yyyyMMdd-HHmmss" (the task key: its first three '_' parts) plus "_live.loc" (history,
 * still recording), "_route.loc" (route, still recording) or, once finished, "_<seconds>.loc" /
 * "_<seconds>.route.loc". Content: a RecordingInfo header line, then one point per line (JSON).
 */
public class RecordingFileManager {
    static final String LIVE_SUFFIX = "_live.loc";
    static final String ROUTE_SUFFIX = "_route.loc";
    static final String EXTENSION = ".loc";

    private static RecordingFileManager instance;
    private final Gson gson = new Gson();

    public static synchronized RecordingFileManager getInstance() {
        if (instance == null) {
            instance = new RecordingFileManager();
        }
        return instance;
    }

    public String getRecordingDir() {
        return RecordingManager.getLocationInstance().getRecordingDir();
    }

    // '_' separates the parts of a name, so it may not appear inside one.
    private static String part(String s) {
        return TextUtils.isEmpty(s) ? "-" : s.replace('_', '-').replace(File.separatorChar, '-');
    }

    private String baseName(String nick, Date date) {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(date);
        return part(nick) + "_" + part(Preference.getLastUsername()) + "_" + stamp;
    }

    /** Path of the live history file started at date; "" without a date. */
    public String getHistoryFilePath(String nick, Date date) {
        if (date == null) {
            return "";
        }
        return new File(getRecordingDir(), baseName(nick, date) + LIVE_SUFFIX).getAbsolutePath();
    }

    public String createHistoryFilePath(String nick, Date date) {
        return getHistoryFilePath(nick, date);
    }

    public String createRouteFilePath(String nick, Date date) {
        return new File(getRecordingDir(), baseName(nick, date) + ROUTE_SUFFIX).getAbsolutePath();
    }

    /** Starts the file with its header (replacing any content). */
    public void writeHeader(String path, RecordingInfo info) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(gson.toJson(info));
            writer.write('\n');
        } catch (IOException e) {
            AppLog.logError("RecordingFileManager writeHeader %s: %s", path, e.toString());
        }
    }

    /** Rewrites the header line with the new duration, keeping the points. */
    public void writeDuration(String path, int duration) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        List<String> lines = readLines(file);
        if (lines.isEmpty()) {
            return;
        }
        RecordingInfo info = gson.fromJson(lines.get(0), RecordingInfo.class);
        if (info == null) {
            return;
        }
        info.setDuration(duration);
        lines.set(0, gson.toJson(info));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            AppLog.logError("RecordingFileManager writeDuration %s: %s", path, e.toString());
        }
    }

    public void appendPoints(String path, List points) {
        if (TextUtils.isEmpty(path) || points == null || points.isEmpty()) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
            for (Object point : points) {
                writer.write(gson.toJson((LocationRecordData) point));
                writer.write('\n');
            }
        } catch (IOException e) {
            AppLog.logError("RecordingFileManager appendPoints %s: %s", path, e.toString());
        }
    }

    /** Finishes a history file: final header, renamed to its final name. "" when there is no file. */
    public String finishHistoryFile(String path, RecordingInfo info) {
        return finish(path, info, LIVE_SUFFIX, EXTENSION);
    }

    public String finishRouteFile(String path, RecordingInfo info) {
        return finish(path, info, ROUTE_SUFFIX, ".route" + EXTENSION);
    }

    private String finish(String path, RecordingInfo info, String liveSuffix, String extension) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists() || !file.getName().endsWith(liveSuffix)) {
            return "";
        }
        if (info != null) {
            writeDuration(path, info.getDuration());
        }
        RecordingInfo read = readInfo(file);
        int duration = read == null ? 0 : read.getDuration();
        String name = file.getName();
        File dest = new File(file.getParentFile(), name.substring(0, name.length() - liveSuffix.length()) + "_" + duration + extension);
        if (!file.renameTo(dest)) {
            AppLog.logError("RecordingFileManager cannot rename %s", path);
            return "";
        }
        return dest.getAbsolutePath();
    }

    /** The header of the file (without points); null when it cannot be read. */
    public RecordingInfo readInfo(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        List<String> lines = readLines(file);
        if (lines.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(lines.get(0), RecordingInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException ignored) {
        }
        return lines;
    }
}
