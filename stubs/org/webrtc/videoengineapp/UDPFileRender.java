/*
 * Stand-in for the WebRTC engine's recording file player (UDPFileRender over the native decoder and
 * renderer): plays a recording file into the given SurfaceView with android.media.MediaPlayer.
 */
package org.webrtc.videoengineapp;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class UDPFileRender {

    private static final String TAG = "UDPFileRender";

    private MediaPlayer player;
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceView surfaceView;
    private boolean completed;

    /** Starts playing path from the beginning; the picture goes to surface once it exists. */
    public void Play(String path, SurfaceView surface) {
        Stop();
        completed = false;
        surfaceView = surface;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
            }
        });
        try {
            player.setDataSource(path);
            final MediaPlayer target = player;
            if (surface != null) {
                SurfaceHolder holder = surface.getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    target.setDisplay(holder);
                } else {
                    surfaceCallback = new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder h) {
                            if (player == target) target.setDisplay(h);
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder h) {
                            if (player == target) target.setDisplay(null);
                        }
                    };
                    holder.addCallback(surfaceCallback);
                }
            }
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + path + ": " + e);
        }
    }

    public void Pause() {
        if (player == null) return;
        try {
            if (player.isPlaying()) player.pause();
        } catch (IllegalStateException e) {
            Log.w(TAG, "pause: " + e);
        }
    }

    public void Resume() {
        if (player == null) return;
        try {
            player.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "resume: " + e);
        }
    }

    public void Stop() {
        if (surfaceView != null && surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        surfaceView = null;
        if (player == null) return;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop: " + e);
        }
        player.release();
        player = null;
    }

    /** The position in percent of the length (0..100); 100 once the file has played to its end. */
    public int GetPosition() {
        if (player == null) return 0;
        if (completed) return 100;
        try {
            int duration = player.getDuration();
            if (duration <= 0) return 0;
            return (int) (player.getCurrentPosition() * 100L / duration);
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
