/*
 * Wires an EmptyView to its layout: the constructor finds each required child inside source by id,
 * casts it to the expected widget type and stores it in the target's fields. It also attaches a
 * click handler to the video link. unbind reverses this by nulling the fields and detaching that
 * listener, and can run only once per binding.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmptyView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private EmptyView target;

  /**
   * Kept only so unbind can remove the click listener set on the video link.
   */
  private View instructionsLinkView;

  public EmptyView_ViewBinding(final EmptyView target, View source) {
    this.target = target;

    View view;
    target._loadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field '_loadingPb'", ProgressBar.class);
    target._iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field '_iconIv'", ImageView.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._messageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field '_messageTv'", TextView.class);
    target._actionBt = Utils.findRequiredViewAsType(source, R.id.action_bt, "field '_actionBt'", Button.class);
    target._instructionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_instructions, "field '_instructionsLayout'", LinearLayout.class);
    // Fetched as a plain View first because the same view backs both the instructionsLink field
    // and the openVideoLink handler; a missing id fails here with a message naming both.
    view = Utils.findRequiredView(source, R.id.iirc_video_link, "field 'instructionsLink' and method 'openVideoLink'");
    target.instructionsLink = Utils.castView(view, R.id.iirc_video_link, "field 'instructionsLink'", TextView.class);
    instructionsLinkView = view;
    // The debouncing listener suppresses rapid repeat taps, so they do not each call
    // openVideoLink.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openVideoLink();
      }
    });
    target.instructionsSteps = Utils.findRequiredViewAsType(source, R.id.iirc_steps_text, "field 'instructionsSteps'", TextView.class);
    target.instructionsHelp = Utils.findRequiredViewAsType(source, R.id.iirc_help_text, "field 'instructionsHelp'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loadingPb = null;
    target._iconIv = null;
    target._titleTv = null;
    target._messageTv = null;
    target._actionBt = null;
    target._instructionsLayout = null;
    target.instructionsLink = null;
    target.instructionsSteps = null;
    target.instructionsHelp = null;

    instructionsLinkView.setOnClickListener(null);
    instructionsLinkView = null;
  }
}
