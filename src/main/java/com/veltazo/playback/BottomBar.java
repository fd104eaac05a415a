/*
 * Playback control strip. It inflates its layout into itself, sends play/pause and restart taps to
 * the hosting PlaybackActivity, and shows the icon and progress that the activity pushes in. The
 * activity reference comes from the view's own context, so the bar only works when it is inflated
 * inside a PlaybackActivity.
 */
package com.veltazo.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltazo.R;

public class BottomBar extends FrameLayout implements View.OnClickListener {

    public ImageView playPauseButton;
    public ImageView restartButton;
    public ProgressBar progressBar;
    public PlaybackActivity activity;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View root = inflate(getContext(), R.layout.bottombar, this);

        playPauseButton = root.findViewById(R.id.playPauseButton);
        playPauseButton.setOnClickListener(this);

        restartButton = root.findViewById(R.id.restartButton);
        restartButton.setOnClickListener(this);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setMax(100);

        // The cast throws ClassCastException during construction if the view's context is not a
        // PlaybackActivity.
        activity = (PlaybackActivity) getContext();
    }

    /**
     * true shows the play icon and false the pause icon; PlaybackActivity passes the negation of
     * its playing flag.
     */
    public void setPlaying(boolean isPaused) {
        playPauseButton.setImageResource(isPaused ?  R.drawable.ic_play : R.drawable.ic_pause );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            activity.onPlayPauseClick();
        } else if (view == restartButton) {
            activity.restartPlayback();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The bar's max is 100, so ProgressBar clamps any larger position to 100.
     */
    public   void setProgress(int position) {
        progressBar.setProgress(position);
    }
}
