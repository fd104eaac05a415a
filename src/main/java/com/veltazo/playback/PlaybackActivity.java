/*
 * Plays a recorded file through UDPFileRender onto a SurfaceView that it adds to the layout, with
 * the BottomBar as the control strip. Three flags drive it: started (renderer running with a
 * surface), playing (not paused) and pausedByStop. Every transition goes through startPlayback,
 * stopPlayback, pausePlayback or resumePlayback, and their guards make repeated calls harmless.
 * setPlaying keeps the bar icon, keep-screen-on and a 200 ms progress poll in step with the
 * playing flag. Playback begins on the first onStart and ends on back or destroy.
 */
package com.veltazo.playback;

import app.analytics.AppAnalytics;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;

import org.webrtc.videoengineapp.UDPFileRender;

import app.viewer.helper.Navigator;

public class PlaybackActivity extends VFragmentActivity {

    private UDPFileRender renderer;
    private SurfaceView surfaceView;
    private String fileName;
    private boolean started;
    private boolean playing;
    private boolean pausedByStop;
    private Handler handler;

    @BindView(R.id.layout)
    FrameLayout _layout;

    @BindView(R.id.bottombar)
    BottomBar _bottomBar;

    private void pausePlayback() {
        if ( isStarted() && isPlaying() ) {
            pauseRenderer();
            setPlaying(false);
        }
    }

    private void resumePlayback() {
        if ( isStarted() && ! isPlaying() ) {
            resumeRenderer();
            setPlaying(true);
        }
    }

    /**
     * A progress chain only starts from a non-playing state, which either never posted the
     * callback or removed it, so at most one progress chain runs at a time.
     */
    private void setPlaying( boolean aPlaying ) {
        playing = aPlaying;
        _bottomBar.setPlaying(!playing);

        if ( playing ) {
            Navigator.keepScreenOn(this);
            handler.postDelayed(progressRunnable, 200);
        } else {
            Navigator.clearKeepScreenOn(this);
            handler.removeCallbacks( progressRunnable );
        }
    }

    private void startPlayback() {
        if ( isStarted() ) return;

        _bottomBar.setProgress(0);

        // A fresh surface is created for each start and attached to the layout before the renderer
        // receives it; stopPlayback removes it again.
        surfaceView = new SurfaceView(this);
        _layout.addView(surfaceView);
        startRenderer();
        started = true;
        setPlaying(true);
    }

    private void stopPlayback() {
        if ( ! isStarted() ) return;

        // The renderer is stopped before its surface is detached from the layout.
        stopRenderer();
        started = false;

        _layout.removeView( surfaceView);
        surfaceView = null;

        setPlaying(false);
    }

    private void pauseRenderer() {
        renderer.Pause();
    }

    private void startRenderer() {
        renderer.Play(fileName, surfaceView);
    }

    private void resumeRenderer() {
        renderer.Resume();
    }

    private void stopRenderer() {
        renderer.Stop();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playback;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStarted() {
        return started;
    }

    public void onPlayPauseClick() {
        if ( ! isStarted() ) {
            startPlayback();
        } else if ( ! isPlaying() ) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("TVR", "PlaybackActivity onBackPressed");

        // stopPlayback is guarded by started, so the second call from onDestroy after finish()
        // does nothing.
        stopPlayback();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("TVR", "PlaybackActivity onCreate");

        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        renderer = new UDPFileRender();
        // If the extra is missing, fileName stays null and is passed to renderer.Play as it is.
        fileName = getIntent().getStringExtra("com.HomeSafe.EXTRA_FILENAME");
        started = false;
        playing = false;
        // The handler uses the main looper, so the progress runnable updates the bar on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());

        AppAnalytics.logEvent("PLAYBACK");
    }

    @Override
    protected void onDestroy() {
        Log.d("TVR", "PlaybackActivity onDestroy");

        stopPlayback();

        AppAnalytics.logDebug("PLAYBACK");

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d("TVR", "PlaybackActivity onStart");

        super.onStart();
        // The first start begins playback automatically. Later starts resume only if onStop was
        // what paused it, so a pause the user chose survives leaving and returning.
        if ( ! isStarted() ) {
            startPlayback();
        } else if (pausedByStop) {
            resumePlayback();
        }
        pausedByStop = false;
    }

    @Override
    protected void onStop() {
        Log.d("TVR", "PlaybackActivity onStop");

        // This is recorded before pausing, because pausePlayback clears the playing flag.
        pausedByStop = isStarted() && isPlaying();
        pausePlayback();
        super.onStop();
    }

    public  void restartPlayback() {
        stopPlayback();
        startPlayback();
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Passes the renderer's position straight to the bar (max 100) and reposts itself
            // every 200 ms until setPlaying(false) removes it.
            _bottomBar.setProgress(renderer.GetPosition());
            handler.postDelayed(this, 200);
        }
    };
}
