package recording;

import com.google.gson.Gson;
import com.veltazo.map.LocationRecordData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a location file written by RecordingFileManager: the first line is the RecordingInfo
 * header (JSON), every further line one LocationRecordData (JSON).
 */
public class LocationRecordingParser {

    /** Null when the file is missing or has no readable header; unreadable point lines are skipped. */
    public static RecordingInfo parse(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Gson gson = new Gson();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String header = reader.readLine();
            if (header == null) {
                return null;
            }
            RecordingInfo info = gson.fromJson(header, RecordingInfo.class);
            if (info == null) {
                return null;
            }
            List<LocationRecordData> points = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    LocationRecordData point = gson.fromJson(line, LocationRecordData.class);
                    if (point != null) {
                        points.add(point);
                    }
                } catch (RuntimeException ignored) {
                }
            }
            info.setPoints(points);
            return info;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
