/*
 * Bottom control strip for playback: it inflates its layout, forwards play and restart taps to the
 * hosting PlaybackActivity, and takes icon and progress updates back from that activity, which
 * drives all playback state.
 */
package com.quarinor.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.cybrook.viewer.R;

public class BottomBar extends FrameLayout implements View.OnClickListener {
    public ImageView playButton;
    public PlaybackActivity activity;
    public ProgressBar progressBar;
    public ImageView restartButton;

    public BottomBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    /**
     * Runs from the constructor, so the public view fields are set before any caller uses them.
     * The cast requires the view's context to be a PlaybackActivity; any other host throws
     * ClassCastException.
     */
    protected void initViews() {
        inflate(getContext(), R.layout.playback_bottom_bar, this);
        playButton = findViewById(R.id.play_bt);
        playButton.setOnClickListener(this);
        restartButton = findViewById(R.id.restart_bt);
        restartButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        // Progress uses a 0 to 100 scale, and every setProgress value is read against this max.
        progressBar.setMax(100);

        activity = (PlaybackActivity) getContext();
    }

    /**
     * true shows the play icon and false shows the pause icon. PlaybackActivity passes !playing,
     * so a paused or stopped player shows play.
     */
    public void updatePlayIcon(boolean isPauseIcon) {
        if (isPauseIcon) {
            playButton.setImageResource(R.drawable.ic_play_selectable);
        } else {
            playButton.setImageResource(R.drawable.ic_pause_selectable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {

        // Matched by reference against the two bound buttons; other views do nothing.
        if (view == playButton) {

            activity.onPlayButtonClicked();
        } else if (view == restartButton) {
            activity.onRestartClicked();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
