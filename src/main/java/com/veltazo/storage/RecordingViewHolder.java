package com.veltazo.storage;

import com.veltazo.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.viewer.helper.DateUtils;
import app.viewer.helper.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.model.Recording;

import app.recording.RecordingFiles;

/**
 * One recording row: thumbnail, duration, date, sync and play icons, and share.
 */
public class RecordingViewHolder extends RecordingAdapter.ThumbnailViewHolder {

    /**
     * All holders share one RecordingManager instance.
     */
    static private RecordingManager dataStore = RecordingManager.getInstance();

    /**
     * Resolved once, when the class loads.
     */
    protected static final String defaultTitle = BaseApplication.resString(R.string.edit_txt);

    @BindView(R.id.preview)
    ImageView preview;


    @BindView(R.id.loading)
    ProgressBar loading;


    @BindView(R.id.downloading)
    ProgressBar downloading;

    @BindView(R.id.item_card)
    CardView card;

    @BindView(R.id.item_layout)
    LinearLayout layout;

    @BindView(R.id.text_row_1)
    TextView textR1;

    @BindView(R.id.text_row_2)
    TextView textR2;

    @BindView(R.id.icon_state)
    ImageView state;

    @BindView(R.id.icon_play)
    ImageView play;

    @BindView(R.id.icon_share)
    ImageView share;

    @BindView(R.id.icon_type)
    ImageView motion;


    public RecordingViewHolder(View view, ItemActionListener listener) {
        super(view, listener);
        ButterKnife.bind(this, view);

        preview.setOnClickListener(this);
        preview.setOnLongClickListener(this);

        share.setOnClickListener(this);

        // With multi-camera support the whole row takes clicks. FOCUS_AFTER_DESCENDANTS lets child
        // views take focus before the card.
        if (DeviceInfo.supportsMultiCamera()) {

            card.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }
    }

/**
 * Load a thumbnail and name for a video recording.
 */

    public void bindRecording(Context context, String recordPath) {
        Recording recording = dataStore.getRecording(recordPath);
        // An unknown path returns early and leaves the views as they were.
        if (recording == null) {
            return;
        }
        // A path with no stored state reads as 0.
        int cloudState = SyncStateStore.getState(recordPath, 0);

        dataStore.loadThumbnail(recordPath, preview);

        // The type icon is turned on for "Detection-" paths and hidden for all others.
        if (recordPath != null && recordPath.contains("Detection-")) {

            ViewUtils.setVisibleOrGone(motion, true);

        } else {
            ViewUtils.setVisibleOrGone(motion, false);
        }

        // Example: state 2 shows the loading spinner and the play arrow. State 4 shows the state
        // icon and the download progress.
        updateLoadingState(cloudState);
        updatePlayState(cloudState);
        textR1.setText(DateUtils.formatDuration(recording.getDuration().intValue()));
        textR2.setText(DateUtils.formatDateTime(recording.getDate()));

        // Check if the file is shareable
        boolean isFileShareable = RecordingFiles.isShareable(recordPath);
        // Show or hide the share option based on file shareability and user preference
        ViewUtils.setVisibleOrGone(share, isFileShareable && !Preference.isSaveInternal());


    }


    /**
     * State 4 shows the download progress in place of the play icon;
     * state 1 uses the download icon, any other state the play icon.
     */
    protected void updatePlayState(int cloudState) {

        // The download icon is the default and is kept only for state 1.
        int playIcon = R.drawable.ic_cloud_download_white_24dp;

        // Returns early, so the play icon's image is left unchanged in state 4.
        if (cloudState == 4) {
            ViewUtils.setVisibleOrGone(play, false);
            ViewUtils.setVisibleOrGone(downloading, true);
            return;

        } else if (cloudState != 1) {

            playIcon = R.drawable.ic_play_arrow_white_24dp;
        }

        play.setImageResource(playIcon);
        ViewUtils.setVisibleOrGone(play, true);
        ViewUtils.setVisibleOrGone(downloading, false);
    }


    /**
     * Update the state icon and the loading progress for the given state.
     * 1) State 0 hides both.
     * 2) State 2 shows only the loading progress.
     * 3) Otherwise, show only the state icon.
     *
     * @param cloudState  the current state of the resource
     */

    protected void updateLoadingState(int cloudState) {

        // Sync status
        if (cloudState == 0) {

            ViewUtils.setVisibleOrGone(state, false);
            ViewUtils.setVisibleOrGone(loading, false);
            return;

        }
        else if (cloudState == 2) {

            ViewUtils.setVisibleOrGone(state, false);
            ViewUtils.setVisibleOrGone(loading, true);
            return;
        }

        // Every other nonzero state reaches here; the state icon's image is never changed by this
        // method.
        ViewUtils.setVisibleOrGone(state, true);
        ViewUtils.setVisibleOrGone(loading, false);

    }
}
