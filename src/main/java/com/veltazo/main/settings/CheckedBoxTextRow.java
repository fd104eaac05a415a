/*
 * Settings row whose whole area toggles a checkbox. The constructor inflates the row layout and
 * binds it, and the binding routes row clicks to onRowClicked, which forwards them to the checkbox
 * while it is visible. The checkbox then fires whatever listener setSwitchChangedListener
 * installed, so toggles from the row and from the box reach the same callback. The other setters
 * adjust text, title styling, spacing and divider visibility.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.BaseApplication;

import app.viewer.helper.ViewUtils;

public class CheckedBoxTextRow extends LinearLayout {
  private int layoutId = R.layout.checked_text_row;

  @BindView(R.id.titleTv)
  TextView _titleTv;
  @BindView(R.id.subtitleTv)
  TextView _subtitleTv;
  @BindView(R.id.checkBox)
  CheckBox _checkBox;
  @BindView(R.id.divider)
  View _divider;
  @BindView(R.id.titleArea)
  LinearLayout _titleArea;
  @BindView(R.id.checkedBoxRow)
  LinearLayout _checkedBoxRow;
  /**
   * Records the last setSmallTitle value; nothing else in this class reads it.
   */
  boolean smallTitle;

  public CheckedBoxTextRow(Context context) {
    this(context, null);
  }

  public CheckedBoxTextRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(layoutId, this, true);
    ButterKnife.bind(this);

    // The checkbox is tagged with this row's id as a boxed Integer. An id from XML is already set
    // here because the super constructor applied the attributes, while the one-argument
    // constructor leaves it as View.NO_ID (-1).
    _checkBox.setTag(getId());
  }

  public boolean isChecked() {
    return _checkBox.isChecked();
  }

  public void hideSubtitle() {
    ViewUtils.hide(_subtitleTv);
  }

  @OnClick(R.id.checkedBoxRow)
  void onRowClicked() {
    // A GONE or INVISIBLE checkbox makes a row click do nothing.
    if (_checkBox.getVisibility() == View.VISIBLE) {
      // performClick toggles the box and calls its change listener, just as a direct tap would.
      _checkBox.performClick();
    }
  }

  public void setChecked(boolean checked) {
    _checkBox.setChecked(checked);
  }

  public void setDividerVis(boolean visible) {
    ViewUtils.setVisibleOrGone(_divider, visible);
  }

  public void setMinHeight(int minHeight) {
    // The value is in pixels and applies to the inner row, not to this wrapper.
    _checkedBoxRow.setMinimumHeight(minHeight);
  }

  public void setSmallTitle(boolean aSmallTitle) {
    smallTitle = aSmallTitle;
    // Worked example: setSmallTitle(true) gives a normal 16sp title, and false gives a bold 17sp
    // one.
    _titleTv.setTypeface(null, smallTitle ? Typeface.NORMAL : Typeface.BOLD);
    _titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTitle ? 16f : 17f);
  }

  public void setSubtitle(int subtitleResId) {
    // HTML in the string resource becomes styled text.
    setSubtitle(Html.fromHtml(BaseApplication.resString(subtitleResId)));
  }

  public void setSubtitle(CharSequence subtitle) {
    _subtitleTv.setText(subtitle);
    // Each call makes the subtitle visible; hideSubtitle() is the only way back in this class.
    ViewUtils.setVisibleOrGone(_subtitleTv, true);
  }

  public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
    _checkBox.setOnCheckedChangeListener(listener);
  }

  public void setTitle(int titleId) {
    setTitle(BaseApplication.resString(titleId));
  }

  public void setTitle(CharSequence title) {
    _titleTv.setText(title);
  }

  public void setVerticalPadding(int padding) {
    // Left and right padding are read back and kept, and only top and bottom take the new value,
    // so setVerticalPadding(12) leaves the horizontal insets unchanged.
    _checkedBoxRow.setPadding(_checkedBoxRow.getPaddingLeft(), padding, _checkedBoxRow.getPaddingRight(), padding);
  }
}
