/*
 * Binds PlaybackActivity's layout container and bottom bar after the base binding runs, and clears
 * them again on unbind.
 */
package com.quarinor.playback;

import android.view.View;
import android.widget.FrameLayout;

import app.cybrook.viewer.R;

import butterknife.internal.Utils;

import com.quarinor.base.VFragmentActivity_ViewBinding;

public class PlaybackActivity_ViewBinding extends VFragmentActivity_ViewBinding {

    private PlaybackActivity target;

    public PlaybackActivity_ViewBinding(PlaybackActivity playbackActivity, View playbackView) {
        super(playbackActivity, playbackView);
        target = playbackActivity;

        // findRequiredViewAsType fails when the id is missing or the view is of another type, and
        // the quoted text names the field in that error.
        playbackActivity._layout = Utils.findRequiredViewAsType(playbackView, R.id.llRemoteView, "field '_layout'", FrameLayout.class);
        playbackActivity._bottomBar = Utils.findRequiredViewAsType(playbackView, R.id.bottom_bar, "field '_bottomBar'", BottomBar.class);
    }

    @Override
    public void unbind() {
        PlaybackActivity playbackActivity = target;
        // A second unbind throws, because the first one clears target.
        if (playbackActivity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        playbackActivity._layout = null;
        playbackActivity._bottomBar = null;
        super.unbind();
    }
}
