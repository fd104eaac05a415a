package com.veltazo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.R;

import app.viewer.helper.Navigator;

/**
 * Empty or error state of a list: a spinner or an icon, a title, a message, an action button and,
 * on request, the how-to-add-a-camera instructions. A resource id of 0 leaves its part out.
 */
public class EmptyView extends LinearLayout {
    @BindView(R.id.loading_pb) ProgressBar _loadingPb;
    @BindView(R.id.icon_iv) ImageView _iconIv;
    @BindView(R.id.title_tv) TextView _titleTv;
    @BindView(R.id.message_tv) TextView _messageTv;
    @BindView(R.id.action_bt) Button _actionBt;
    @BindView(R.id.layout_instructions) LinearLayout _instructionsLayout;
    @BindView(R.id.iirc_video_link) TextView instructionsLink;
    @BindView(R.id.iirc_steps_text) TextView instructionsSteps;
    @BindView(R.id.iirc_help_text) TextView instructionsHelp;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_empty, this);
        ButterKnife.bind(this);
    }

    /** Shows the state, with the instructions on request and no spinner. */
    public void show(boolean instructions, int iconRes, int titleRes, int messageRes, int actionRes, View.OnClickListener listener) {
        show(instructions, false, iconRes, titleRes, messageRes, actionRes, listener);
    }

    public void show(boolean instructions, boolean loading, int iconRes, int titleRes, int messageRes, int actionRes, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        _loadingPb.setVisibility(loading ? VISIBLE : GONE);
        _iconIv.setVisibility(!loading && iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0) _iconIv.setImageResource(iconRes);
        setText(_titleTv, titleRes);
        setText(_messageTv, messageRes);
        setText(_actionBt, actionRes);
        _actionBt.setOnClickListener(listener);
        _instructionsLayout.setVisibility(instructions ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static void setText(TextView view, int res) {
        view.setVisibility(res != 0 ? VISIBLE : GONE);
        if (res != 0) view.setText(res);
    }

    @OnClick(R.id.iirc_video_link)
    void openVideoLink() {
        Navigator.openDemoVideo(getContext());
    }
}
