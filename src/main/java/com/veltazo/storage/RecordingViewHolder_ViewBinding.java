package com.veltazo.storage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class RecordingViewHolder_ViewBinding implements Unbinder {
  private RecordingViewHolder target;

  public RecordingViewHolder_ViewBinding(RecordingViewHolder target, View source) {
    this.target = target;

    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", ProgressBar.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.item_card, "field 'card'", CardView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'layout'", LinearLayout.class);
    target.textR1 = Utils.findRequiredViewAsType(source, R.id.text_row_1, "field 'textR1'", TextView.class);
    target.textR2 = Utils.findRequiredViewAsType(source, R.id.text_row_2, "field 'textR2'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.icon_state, "field 'state'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'play'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'share'", ImageView.class);
    target.motion = Utils.findRequiredViewAsType(source, R.id.icon_type, "field 'motion'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.loading = null;
    target.downloading = null;
    target.card = null;
    target.layout = null;
    target.textR1 = null;
    target.textR2 = null;
    target.state = null;
    target.play = null;
    target.share = null;
    target.motion = null;
  }
}
