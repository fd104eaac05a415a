/*
 * Checkable cell view: it inflates its layout into itself, binds a check icon, a text and an
 * overlay, and keeps a checked flag. setChecked swaps the background and shows or hides the
 * overlay only when showOverlayWhenChecked was set beforehand. The overlay flag is read on each
 * setChecked call, so setting it later has no effect until the next call.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.viewer.helper.ViewUtils;

public class CellContainer extends FrameLayout {
  @BindView(R.id.check_iv)
  ImageView _checkIv;
  @BindView(R.id.text)
  TextView _text;
  @BindView(R.id.overlay)
  View _overlay;
  boolean checked;
  boolean showOverlayWhenChecked;

  public CellContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    // Passing this with attachToRoot true makes the inflated views children of the cell, which
    // ButterKnife.bind(this) needs in order to find them.
    LayoutInflater.from(getContext()).inflate(2131493101, this, true);
    ButterKnife.bind(this);
  }

  public boolean isChecked() {
    return checked;
  }

  public void hideText() {
    ViewUtils.setVisibleOrGone(_text, false);
  }

  public void showCheckedState() {
    ViewUtils.setVisibleOrGone(_checkIv, true);
    ViewUtils.setVisibleOrGone(_text, false);
  }

  /**
   * The background changes on every call. Turning showOverlayWhenChecked off while checked leaves
   * the overlay as it was.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
    if (checked) {
      setBackgroundResource(2131099980);
      if (showOverlayWhenChecked) {
        ViewUtils.setVisibleOrGone(_overlay, true);
      }
    } else {
      setBackgroundResource(2131230730);
      if (showOverlayWhenChecked) {
        ViewUtils.setVisibleOrGone(_overlay, false);
      }
    }
  }

  public void setShowOverlayWhenChecked(boolean show) {
    showOverlayWhenChecked = show;
  }

  public void setText(String s) {
    _text.setText(s);
  }
}
