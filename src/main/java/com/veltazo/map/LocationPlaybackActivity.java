package com.veltazo.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.main.devices.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.viewer.helper.Navigator;
import recording.LocationRecordingParser;
import recording.RecordingFileManager;
import recording.RecordingInfo;

/**
 * Plays back one location history or route file as the list of its points (time, position,
 * accuracy); a point opens in a maps app.
 */
public class LocationPlaybackActivity extends VFragmentActivity {
    private final List<LocationRecordData> points = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filename = getIntent().getStringExtra("com.HomeSafe.EXTRA_LOCATION_FILENAME");
        Device device = getIntent().getParcelableExtra("com.HomeSafe.EXTRA_CONTACT");
        if (getSupportActionBar() != null && device != null && device.name != null) {
            getSupportActionBar().setTitle(new File(device.name).getName());
        }
        TextView summary = findViewById(R.id.playback_summary);
        ListView list = findViewById(R.id.playback_points);

        RecordingInfo info = null;
        if (filename != null) {
            File file = new File(filename);
            if (!file.isAbsolute()) {
                file = new File(RecordingFileManager.getInstance().getRecordingDir(), filename);
            }
            info = LocationRecordingParser.parse(file);
        }
        if (info == null) {
            summary.setText(R.string.location_playback_unavailable);
            return;
        }
        points.addAll(info.getPoints());
        String start = info.getDate() == null ? "" : DateFormat.getDateFormat(this).format(info.getDate()) + " " + DateFormat.getTimeFormat(this).format(info.getDate());
        summary.setText(getString(R.string.location_playback_summary, start, info.getDuration() / 60, points.size()));

        List<String> rows = new ArrayList<>();
        for (LocationRecordData point : points) {
            String time = point.getTimestamp() == null ? "" : DateFormat.getTimeFormat(this).format(point.getTimestamp());
            rows.add(getString(R.string.location_playback_point, time, point.getLatitude(), point.getLongitude(), (int) point.getAccuracy()));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationRecordData point = points.get(position);
                Navigator.startActivitySafely(LocationPlaybackActivity.this, new Intent(Intent.ACTION_VIEW, MapUtils.toGeoUri(point.getLatitude(), point.getLongitude())));
            }
        });
    }
}
