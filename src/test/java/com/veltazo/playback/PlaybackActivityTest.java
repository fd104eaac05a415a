package com.veltazo.playback;

import android.os.Looper;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.veltazo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int icon(BottomBar bar) {
        return shadowOf(((ImageView) bar.findViewById(R.id.playPauseButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndRestartsOneRecordingWithProgress() throws Exception {
        File file = record("Front", "Call-1.mp4", 5);
        // The media host knows the file as a 2 s video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(file(openFiles("Front"), 0));
        PlaybackActivity playback = startNext(PlaybackActivity.class);
        BottomBar bar = playback.findViewById(R.id.bottombar);

        assertTrue(playback.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(bar));
        play(1000);
        assertEquals(50, bar.progressBar.getProgress(), 10);

        click(bar.playPauseButton);
        assertFalse(playback.isPlaying());
        assertEquals(R.drawable.ic_play, icon(bar));
        int paused = bar.progressBar.getProgress();
        play(1000);
        assertEquals(paused, bar.progressBar.getProgress());
        // leaving the screen and coming back keeps the user's pause
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(playback);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(playback);
        assertFalse(playback.isPlaying());

        click(bar.playPauseButton);
        play(400);
        assertEquals(70, bar.progressBar.getProgress(), 10);

        click(bar.restartButton);
        assertTrue(playback.isPlaying());
        assertEquals(0, bar.progressBar.getProgress());
        play(3000);
        assertEquals(100, bar.progressBar.getProgress());
    }
}
