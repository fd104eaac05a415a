/*
 * Settings row with a title, an optional HTML subtitle, an arrow image, a checkbox and a divider.
 * The constructor inflates these into this vertical LinearLayout and binds them. Callers switch
 * each part's visibility through ViewUtils and set text from strings or resource ids; the id forms
 * resolve through BaseApplication and then call the CharSequence forms. stateEnabled only swaps
 * the row background and does not block clicks in the code here.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.content.Context;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseApplication;

import app.viewer.helper.ViewUtils;

public class ButtonTextRow extends LinearLayout {

  /**
   * Field initializers run after super() returns and before the constructor body, so this is set
   * by the time inflate reads it.
   */
  private int layoutId = R.layout.button_text_row;
  @BindView(R.id.titleTv) TextView _titleTv;
  @BindView(R.id.subtitleTv)  TextView _subtitleTv;
  @BindView(R.id.arrow)       ImageView _arrow;
  @BindView(R.id.checkBox) CheckBox _checkbox;
  @BindView(R.id.divider)  View _divider;
  @BindView(R.id.checkedboxRow)  View checkedboxRow;

  /**
   * Defaults to true without applying any background; the background only changes once
   * setStateEnabled is called.
   */
  private boolean stateEnabled = true;

  public ButtonTextRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(layoutId, this, true);
    // Binding must follow inflation, since every bound id is looked up among the children just
    // added and a missing one throws.
    ButterKnife.bind(this);
  }

  public void hideDivider() {
    ViewUtils.setVisibleOrGone(_divider, false);
  }

  public boolean getStateEnabled() {
    return this.stateEnabled;
  }
  public void setArrowImage(int imageRes) {
    _arrow.setImageResource(imageRes);
  }

  public void setCheckboxVis(boolean visible) {
    ViewUtils.setVisibleOrGone(_checkbox, visible);
  }

  public void setChecked(boolean checked) {
    _checkbox.setChecked(checked);
  }

  public void setDividerVis(boolean visible) {
    ViewUtils.setVisibleOrGone(_divider, visible);
  }

  public void setImageVis(boolean visible) {
    ViewUtils.setVisibleOrGone(_arrow, visible);
  }

  public void setStateEnabled(boolean enabled) {
    this.stateEnabled = enabled;

    if (enabled) {
      this.checkedboxRow.setBackgroundResource(R.drawable.list_selector_background);
    } else {
      // A plain color resource replaces the selector, so the row gets a flat transparent
      // background with no pressed-state drawable.
      this.checkedboxRow.setBackgroundResource(R.color.transparent);
    }
  }

  public void setSubtitle(int subtitleRes) {
    // The string is parsed as HTML, so tags in it become styled spans in the subtitle.
    setSubtitle(Html.fromHtml(BaseApplication.resString(subtitleRes)));
  }

  public void setSubtitleMovementMethod(MovementMethod method) {
    _subtitleTv.setMovementMethod(method);
  }

  public void setTitle(int titleRes) {
    setTitle(BaseApplication.resString(titleRes));
  }



  public void setSubtitle(CharSequence subtitle) {
    // Every call shows the subtitle, even for empty text, and nothing in this class hides it
    // again.
    _subtitleTv.setText(subtitle);
    ViewUtils.setVisibleOrGone(_subtitleTv,  true);
  }

  public void setTitle(CharSequence title) {
    _titleTv.setText(title);
  }
}
