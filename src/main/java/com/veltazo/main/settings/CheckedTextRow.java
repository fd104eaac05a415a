/*
 * Settings row built around a toggle switch that can be replaced by a buy icon, a not-supported
 * icon, a loading spinner or an edit button. Setters record a few flags (buyButtonVisible,
 * supported, userOnline) and set visibilities. onRowClicked reads those flags and the current
 * visibilities to decide what a row tap does, and falls through to the subscription screen. The
 * switch is tagged with the row's id in the constructor, and onBuyClicked maps that tag to the
 * plan arguments. Visibility setters overwrite each other, so the last call wins.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.billing.PurchaseManager;

import app.ringtone.ConfirmDialog;

import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

public class CheckedTextRow extends LinearLayout {
  /**
   * Last value given to setBuyButtonVis, kept so setSupported(true) can restore the buy icon or
   * the switch after setSupported(false) hid both.
   */
  private boolean buyButtonVisible;
  private int layoutId = R.layout.checked_text_row_with_arrow;
  /**
   * Message for the not-supported dialog; it starts as the shareViewer string and
   * setNotSupportedText replaces it.
   */
  private String notSupportedText;
  /**
   * Stored by setShowToggle but not read anywhere in this class.
   */
  private boolean showToggle;
  @BindView(R.id.subtitleTv)
  TextView _subtitleTv;
  @BindView(R.id.titleTv)
  TextView _titleTv;
  @BindView(R.id.checkBox)
  SwitchButton _checkBox;

  @BindView(R.id.divider)
  View _divider;
  @BindView(R.id.titleArea)
  LinearLayout _titleArea;
  @BindView(R.id.editBtn)
  ImageView _editBtn;

  @BindView(R.id.checkedBoxRow)
  LinearLayout _checkedBoxRow;
  @BindView(R.id.planIcon)
  ImageView _planIcon;
  @BindView(R.id.notSupportBt)
  ImageView _notSupportBt;
  @BindView(R.id.iconIv)
  ImageView _iconIv;
  @BindView(R.id.loading)
  ProgressBar _loading;

  /**
   * When false and the switch is not visible, a row tap shows the info dialog instead of any other
   * action.
   */
  private boolean userOnline;


  boolean smallTitle;
  /**
   * Starts true in the constructor; false hides the switch and the buy icon and shows the
   * not-supported icon instead.
   */
  private boolean supported;

  public CheckedTextRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    notSupportedText = BaseApplication.resString(R.string.shareViewer);
    supported  = true;
    userOnline = true;

    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(context).inflate(layoutId, this, true);
    ButterKnife.bind(this);

    // onBuyClicked switches on this tag, so the row's id must be set by the time the super
    // constructor returns, as it is for XML attributes; a later setId() leaves the tag holding the
    // old id.
    _checkBox.setTag(getId());
  }

  public void hideDivider() {
    ViewUtils.setVisibleOrGone(_divider, false);
  }

  void showInfoDialog() {
    // Single-button dialog: OK is added as the negative button with no listener attached.
    ConfirmDialog localConfirmDialog = DialogFactory.createDefaultDialog(getContext());
      localConfirmDialog.setTextMessage(BaseApplication.resString(R.string.add_friend_message));
    localConfirmDialog.adjustTopMargin();
    localConfirmDialog.setNegativeButtonRes(R.string.ok, null);
    localConfirmDialog.show();
  }

  public void showIcon() {
    _iconIv.setVisibility(VISIBLE);
  }

  @OnClick(R.id.planIcon)
  void onBuyClicked(View v) {
    // Worked cases: a tag of livetimelapseBox gives plan 9 and type 2, groupBox gives 10 and 2,
    // cloudbackupBox gives 13 with a type from PurchaseManager, and any other id gives 3 and 3.
    int type = 2;
    int plan;
    // The tag must still hold the Integer set in the constructor; null or another type makes this
    // unboxing cast throw.
    switch ((int)_checkBox.getTag()) {
      case R.id.cloudbackupBox:
        plan = 13;
        type = PurchaseManager.getTypeId();
        break;

      case R.id.livetimelapseBox:
        plan = 9;
        break;

      case R.id.groupBox:
        plan = 10;
        break;

      default:
        plan = 3;
        type = 3;
        break;
    }

    // Navigator takes (code, plan): "plan" here is the entry code that analytics logs (as
    // BaseVideoActivity passes 13 for HD) and "type" the plan type the subscription screen gets.
    Navigator.openSubscriptionWithPlan(getContext(), plan, type);
  }

  @OnClick(R.id.notSupportBt)
  void onNotSupportClicked() {
    ConfirmDialog confirmDialog = DialogFactory.createDefaultDialog(getContext());
    confirmDialog.setTextMessage(notSupportedText);
    confirmDialog.adjustTopMargin();
    confirmDialog.setNegativeButtonRes(R.string.ok, null);
    confirmDialog.show();
  }

  @OnClick(R.id.checkedBoxRow)
  public void onRowClicked(View v) {
    // Priority order: a visible switch takes the tap first, then the offline and unsupported
    // dialogs, then this row's own click listener on devices without multi-camera support, then a
    // visible edit button, and last the buy flow. For example, with the switch hidden by
    // setBuyButtonVis(true), online, supported, no listener and the edit button hidden, a tap
    // opens the subscription screen.
    if (_checkBox.getVisibility() == View.VISIBLE) {
      _checkBox.performClick();
    } else if (!userOnline) {

      showInfoDialog();
    } else if (!supported) {

      onNotSupportClicked();
    } else if (hasOnClickListeners() && !DeviceInfo.supportsMultiCamera()) {

      // hasOnClickListeners() and performClick() act on this outer row view, not the inner row, so
      // a listener set with setOnClickListener on the row runs here.
      performClick();
    } else if (_editBtn.getVisibility() == View.VISIBLE) {
      _editBtn.performClick();
    } else {
      // v is the inner row view passed by the binding; onBuyClicked does not use it.
      onBuyClicked(v);
    }
  }

  public void setBuyButtonVis(boolean visible) {
    // The buy icon and the switch are shown as alternatives: true shows the icon and hides the
    // switch, and false does the reverse.
    buyButtonVisible = visible;
    ViewUtils.setVisibleOrGone(_planIcon, visible);
    ViewUtils.setVisibleOrGone(_checkBox, !visible);
  }

  public void setChecked(boolean checked) {
    // Sets the state without animation and without firing the change listener, so programmatic
    // updates do not loop back to the caller.
    _checkBox.setCheckedImmediatelyNoEvent(checked);
    // Hiding the spinner does not re-show the switch; callers bring it back with setShowToggle,
    // setBuyButtonVis or setSupported.
    setLoadingVis(false);
  }

  public void setDividerVis(boolean b) {
    ViewUtils.setVisibleOrGone(_divider, b);
  }

  public void setEditBtnClickable(View.OnClickListener listener) {
    _editBtn.setOnClickListener(listener);
  }

  public void setEditBtnImage(int imageRes) {
    _editBtn.setImageResource(imageRes);
  }

  public void setEditBtnVis(boolean isEdit) {
    ViewUtils.setVisibleOrGone(_editBtn, isEdit);
  }

  public void setIcon(int iconRes) {
    _iconIv.setImageResource(iconRes);
    // Both setIcon and showIcon make the icon visible, and no method in this class hides it.
    _iconIv.setVisibility(VISIBLE);
  }

  public void setLoadingVis(boolean loading) {
    ViewUtils.setVisibleOrGone(_loading, loading);
    // Showing the spinner also hides the switch and the not-supported icon; the false branch does
    // not undo this.
    if (loading) {
      ViewUtils.setVisibleOrGone(_notSupportBt, false);
      ViewUtils.setVisibleOrGone(_checkBox, false);
    }

  }

  public void setMinHeight(int minHeightPx) {
    _checkedBoxRow.setMinimumHeight(minHeightPx);
  }

  public void setNotSupportedText(String notSupportMsg) {
    notSupportedText = notSupportMsg;
  }

  public void setOnIconClicked(View.OnClickListener listener) {
    _iconIv.setOnClickListener(listener);
  }

  public void setPlanIcon(int iconRes) {
    _planIcon.setImageResource(iconRes);
  }

  public void setRowBackgroundColor(int colorRes) {
    // setBackgroundColor takes a color value, not a resource id, so the argument is used as the
    // ARGB color itself and must already be resolved.
    _checkedBoxRow.setBackgroundColor(colorRes);
  }

  public void setShowToggle(boolean showToggle) {
    this.showToggle = showToggle;
    // Overrides the switch visibility set by setBuyButtonVis; whichever is called last decides.
    ViewUtils.setVisibleOrGone(_checkBox,  showToggle);
  }

  public void setSmallTitle(boolean smallSize) {
    smallTitle = smallSize;
    // true gives a normal 16sp title, and false gives a bold 17sp one.
    _titleTv.setTypeface(null, smallTitle ? Typeface.NORMAL : Typeface.BOLD);
    _titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTitle ? 16f : 17f);
  }

  public void setSubtitle(int subtitleRes) {
    setSubtitle(Html.fromHtml(BaseApplication.resString(subtitleRes)));
  }

  public void setSubtitleMovementMethod(MovementMethod method) {
    _subtitleTv.setMovementMethod(method);
  }

  public void setSupported(boolean supported) {
    this.supported = supported;
    if (supported) {
      ViewUtils.setVisibleOrGone(_notSupportBt, false);
      // Reapplies the stored buy-button choice, which also shows the switch when that choice is
      // false, even after setShowToggle(false).
      setBuyButtonVis(buyButtonVisible);
    } else {
      // The buy flag is left untouched so a later setSupported(true) can restore it.
      ViewUtils.setVisibleOrGone(_checkBox, false);
      ViewUtils.setVisibleOrGone(_planIcon, false);
      ViewUtils.setVisibleOrGone(_notSupportBt, true);
    }
  }

  public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
    _checkBox.setOnCheckedChangeListener(listener);
  }

  public void setTitle(int titleRes) {
    setTitle(BaseApplication.resString(titleRes));
  }

  public void setUserOnline(boolean online) {
    // Only stored; it changes what onRowClicked does, not any visibility.
    userOnline = online;
  }

  public void setSubtitle(CharSequence subtitle) {
    _subtitleTv.setText(subtitle);
    // Each call shows the subtitle, and nothing in this class hides it again.
    ViewUtils.setVisibleOrGone(_subtitleTv, true);
  }

  public void setTitle(CharSequence title) {
    this._titleTv.setText(title);
  }
}
