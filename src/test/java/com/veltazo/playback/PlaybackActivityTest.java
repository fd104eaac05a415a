package com.veltazo.playback;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.viewer.helper.Navigator;

import com.veltazo.R;
import com.veltazo.call.CallTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.veltazo.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playback of one recording file (UDPFileRender stand-in over MediaPlayer). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final CallTestSupport screens = new CallTestSupport();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** A small recording file of 2 s (Robolectric's MediaPlayer knows its length from MediaInfo). */
    private String makeRecording() throws IOException {
        File file = folder.newFile("cam1_Detection-1_20261216-101500_2s.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return file.getAbsolutePath();
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndRestartsWithProgress() throws IOException {
        String path = makeRecording();
        Activity host = screens.keep(Robolectric.buildActivity(Activity.class).setup()).get();
        Navigator.openPlayback(host, path);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PlaybackActivity a = screens.keep(Robolectric.buildActivity(PlaybackActivity.class, intent).setup()).get();
        BottomBar bar = a.findViewById(R.id.bottombar);
        ProgressBar progress = bar.progressBar;
        ViewGroup layout = a.findViewById(R.id.layout);

        assertTrue(a.isPlaying());
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof SurfaceView);
        assertEquals(R.drawable.ic_pause, icon(bar.playPauseButton));
        idle(1000);
        assertTrue(progress.getProgress() >= 45 && progress.getProgress() <= 55);

        click(bar.playPauseButton);
        assertFalse(a.isPlaying());
        assertEquals(R.drawable.ic_play, icon(bar.playPauseButton));
        int paused = progress.getProgress();
        idle(600);
        assertEquals("paused", paused, progress.getProgress());

        click(bar.playPauseButton);
        assertEquals(R.drawable.ic_pause, icon(bar.playPauseButton));
        idle(400);
        assertTrue("goes on from the pause", progress.getProgress() > 60 && progress.getProgress() < 80);

        SurfaceView first = (SurfaceView) layout.getChildAt(layout.getChildCount() - 1);
        click(bar.restartButton);
        assertEquals(0, progress.getProgress());
        assertNotSame("a new surface for the new run", first, layout.getChildAt(layout.getChildCount() - 1));
        idle(400);
        assertTrue("from the start again", progress.getProgress() > 10 && progress.getProgress() < 30);
        idle(2000);
        assertEquals("played to its end", 100, progress.getProgress());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(a.isStarted());
    }
}
