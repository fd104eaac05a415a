/*
 * Plays one recorded file, named by an intent extra, through a UDPFileRender onto a SurfaceView
 * added to _layout, with BottomBar as the control strip. Three flags carry the state: started2
 * means a session (surface plus player) exists, playing means it is running, and pausedByStop
 * records whether onStop interrupted running playback. startSession and stopSession open and close
 * a session, and pauseIfPlaying and resumeIfPaused toggle within one. setPlaying keeps the icon,
 * the BrowserUtils notifications and a 200 ms progress poll in step with the playing flag.
 */
package com.quarinor.playback;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.cybrook.viewer.R;

import butterknife.BindView;

import com.quarinor.base.VFragmentActivity;

import analytics.Analytics;

import org.webrtc.videoengineapp.UDPFileRender;

import util.BrowserUtils;

public class PlaybackActivity extends VFragmentActivity {

    @BindView(R.id.llRemoteView)
    FrameLayout _layout;

    @BindView(R.id.bottom_bar)
    BottomBar _bottomBar;

    private SurfaceView surfaceView;

    /**
     * Read once in onCreate and reused by every startSession, including restarts.
     */
    private String fileName;
    private UDPFileRender player;

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStarted2() {
        return started2;
    }

    private boolean playing;
    private boolean started2;
    private boolean pausedByStop;

    private Handler handler;

    /**
     * Reposts itself every 200 ms on the main-looper handler, copying the player's position into
     * the bar, until setPlaying(false) removes it.
     */
    private Runnable  progressUpdater = new Runnable() {
        @Override
        public void run() {
            _bottomBar.setProgress(player.GetPosition());
            handler.postDelayed(this, 200);
        }
    };

    private void startPlayback() {
        player.Play(fileName, surfaceView);
    }

    private void resumePlayback() {
        player.Resume();
    }

    private void stopPlayback() {
        player.Stop();
    }

    @Override
    public void onBackPressed() {
        Log.d("TVR", "PlaybackActivity onBackPressed");
        // stopSession is guarded by started2, so the later call from onDestroy returns early.
        stopSession();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("TVR", "PlaybackActivity onCreate");
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        player = new UDPFileRender();

        Intent intent = getIntent();
        fileName = intent.getStringExtra("com.HomeSafe.EXTRA_FILENAME");
        started2 = false;
        playing = false;
        // Uses the main looper so progressUpdater touches the bar on the UI thread.
        handler = new Handler(Looper.getMainLooper());


        Analytics.startTracking("PLAYBACK");
    }

    @Override
    protected void onDestroy() {
        Log.d("TVR", "PlaybackActivity onDestroy");
        stopSession();
        Analytics.stopTracking("PLAYBACK");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d("TVR", "PlaybackActivity onStart");
        super.onStart();

        // The first onStart opens the session. Later calls resume only when onStop paused running
        // playback, so a pause the user chose is still in place when they return.
        if (!isStarted2()) {
            startSession();
        } else if (pausedByStop) {
            resumeIfPaused();
        }
        pausedByStop = false;
    }

    @Override
    protected void onStop() {
        Log.d("TVR", "PlaybackActivity onStop");
        // Captured before pauseIfPlaying clears playing. For example, it is true if playback was
        // running at stop, and false if the user had already paused.
        pausedByStop = isStarted2() && isPlaying();
        pauseIfPlaying();
        super.onStop();
    }

    private void pauseIfPlaying() {
        if (isStarted2() && isPlaying()) {
            pausePlayback();
            setPlaying(false);
        }
    }

    private void resumeIfPaused() {
        if (isStarted2() && !isPlaying()) {
            resumePlayback();
            setPlaying(true);
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;

        // # update icons
        _bottomBar.updatePlayIcon(!playing);   // play/pause icon switch as opposite
        if (playing) {
            BrowserUtils.onPlaybackStarted(this);

            // The poll runs only while playing. Pause and stop cancel it, so the bar keeps the
            // last position.
            handler.postDelayed(progressUpdater, 200);
        } else {
            BrowserUtils.onPlaybackStopped(this);
            handler.removeCallbacks(progressUpdater);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }


    private void startSession()
    {
        if (isStarted2()) {
            return;
        }
        _bottomBar.setProgress(0);

        // # create surface
        surfaceView = new SurfaceView(this);
        // The surface is in the layout before Play receives it.
        _layout.addView(surfaceView);

        startPlayback();
        started2 = true;
        // UI
        setPlaying(true);
    }

    /**
     * Stops the player before its surface is removed, then clears playing through setPlaying so
     * the poll and icon follow.
     */
    private void stopSession() {
        if (!isStarted2()) {
            return;
        }

        // # stop session
        stopPlayback();
        started2 = false;

        // # remove surface
        _layout.removeView(surfaceView);
        surfaceView = null;

        // # update icons
        setPlaying(false);
    }

    private void pausePlayback() {
        player.Pause();
    }

    public void onPlayButtonClicked() {
        if (!isStarted2()) {
            startSession();
        } else if (!isPlaying()) {
            resumeIfPaused();
        } else {
            pauseIfPlaying();
        }
    }

    /**
     * With no session, stopSession returns early and this only starts one. Otherwise the old
     * surface is dropped, and a new surface gets a new Play call.
     */
    public void onRestartClicked()
    {
        // # stop playing
        stopSession();
        startSession();
    }

}
