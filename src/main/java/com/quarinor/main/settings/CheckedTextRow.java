/*
 * A settings row with an icon, a title, an HTML-capable subtitle and right-hand controls: a
 * SwitchButton toggle, a plan icon, a not-supported button, an edit button and a progress spinner.
 * Flags set by setBuyButtonVis, setSupported and setUserOnline persist so later setters and
 * onRowClicked can act on them. Row taps go to onRowClicked, which forwards to a visible toggle or
 * else picks a dialog, the row's own listener, the edit button or a purchase page. The toggle's
 * tag carries the row's id, which onBuyClicked uses to choose the page.
 */
package com.quarinor.main.settings;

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

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;
import com.quarinor.billing.BillingManager;
import com.kyleduo.switchbutton.SwitchButton;

import config.FeatureFlags;

import dialog.AlertDialogBuilder;

import utils.BrowserUtils;
import utils.DialogFactory;
import utils.ViewUtils;

public class CheckedTextRow extends LinearLayout {

    @BindView(butterknife.R.id.icon)
    ImageView _iconIv;

    @BindView(R.id.checkedbox_row)
    LinearLayout _checkedBoxRow;

    @BindView(R.id.title_area)
    LinearLayout _titleArea;
    @BindView(R.id.title_tv)
    TextView _titleTv;
    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;
    @BindView(R.id.checkbox)
    SwitchButton _checkBox;
    @BindView(R.id.plan_icon)
    ImageView _planIcon;
    @BindView(R.id.not_support_btn)
    ImageView _notSupportBt;
    @BindView(R.id.edit_btn)
    ImageView _editBtn;

    @BindView(R.id.divider)
    View _divider;

    @BindView(R.id.loading_pb)
    ProgressBar _loading;

    private int layoutRes = R.layout.row_checkbox;

    /**
     * Resolved when the row is constructed; setNotSupportedText replaces it, and
     * onNotSupportClicked shows it.
     */
    private String notSupportedText = ResourceUtils.getString(R.string.update_remote);

    boolean smallTitle;
    /**
     * Remembered so setSupported(true) can restore whichever of plan icon or toggle was last
     * chosen.
     */
    private boolean buyButtonVisible;
    private boolean showToggle;
    /**
     * Both default to true and are read only by onRowClicked when the toggle is hidden.
     */
    private boolean supported = true;
    private boolean userOnline = true;

    public CheckedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);
        // Boxed row id from android:id, unboxed by onBuyClicked to pick a page; rows built without
        // an id carry View.NO_ID and take the default branch.
        this._checkBox.setTag(getId());
    }

    public void hideDivider() {
        ViewUtils.setVisible(_divider, false);
    }

    /**
     * Cancelable message dialog with a single OK button and no click handler.
     */
    void showOfflineDialog() {
        AlertDialogBuilder builder = DialogFactory.create(getContext());
        builder.setMessage(ResourceUtils.getString(R.string.remote_device_offline));
        builder.setCancelable();
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    public void showIcon() {
        _iconIv.setVisibility(VISIBLE);
    }

    @OnClick({R.id.plan_icon})
    void onBuyClicked(View v) {
        // Example: a row declared as pwd_protect_cb opens page 10 with argument 2, hd_video_cb
        // passes the current BillingManager plan id, and any other id falls through to 3 and 3.
        switch ((int) _checkBox.getTag()) {
            case R.id.hd_video_cb:
                BrowserUtils.openPage(getContext(),
                        13,
                        BillingManager.getPlanId());
                break;
            case R.id.private_mode_cb:
                BrowserUtils.openPage(getContext(),
                        9,
                        2);
                break;
            case R.id.pwd_protect_cb:
                BrowserUtils.openPage(getContext(),
                        10,
                        2);
                break;
            default:
                BrowserUtils.openPage(getContext(),
                        3,
                        3);
        }
    }

    @OnClick({R.id.not_support_btn})
    void onNotSupportClicked() {
        AlertDialogBuilder builder = DialogFactory.create(getContext());
        builder.setMessage(this.notSupportedText);
        builder.setCancelable();
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Checks run in a fixed order, so a hidden toggle with the user offline shows the offline
     * dialog even when the feature is also unsupported; only a visible toggle bypasses the flags.
     */
    @OnClick({R.id.checkedbox_row})
    public void onRowClicked(View v) {
        if (this._checkBox.getVisibility() == VISIBLE) {
            this._checkBox.performClick();
        } else if (!this.userOnline) {
            showOfflineDialog();
        } else if (!this.supported) {
            onNotSupportClicked();
        } else if (this.hasOnClickListeners() && !FeatureFlags.isVip()) {
            performClick();
        } else if (_editBtn.getVisibility() == VISIBLE) {
            this._editBtn.performClick();
        } else {
            // Last resort when nothing else applies: open the purchase page for this row.
            onBuyClicked(v);
        }
    }

    /**
     * The plan icon and toggle are shown as opposites, and the choice is stored for setSupported.
     */
    public void setBuyButtonVis(boolean b) {
        this.buyButtonVisible = b;
        ViewUtils.setVisible(_planIcon, b);
        ViewUtils.setVisible(_checkBox, !b);
    }

    public void setChecked(boolean b) {
        // SwitchButton's no-event setter moves the toggle without animation and without calling
        // the change listener; the spinner is then hidden.
        _checkBox.setCheckedImmediatelyNoEvent(b);
        setLoadingVis(false);
    }

    public void setDividerVis(boolean v) {
        ViewUtils.setVisible(_divider, v);
    }

    public void setEditBtnClickable(View.OnClickListener l) {
        _editBtn.setOnClickListener(l);
    }

    public void setEditBtnImage(int resId) {
        _editBtn.setImageResource(resId);
    }

    public void setEditBtnVis(boolean v) {
        ViewUtils.setVisible(_editBtn, v);
    }

    public void setIcon(int res) {
        _iconIv.setImageResource(res);
        _iconIv.setVisibility(VISIBLE);
    }

    /**
     * Showing the spinner hides the not-supported button and the toggle; hiding it changes only
     * the spinner.
     */
    public void setLoadingVis(boolean v) {
        ViewUtils.setVisible(this._loading, v);
        if (v) {
            ViewUtils.setVisible(this._notSupportBt, false);
            ViewUtils.setVisible(this._checkBox, false);
        }
    }

    public void setMinHeight(int h) {
        this._checkedBoxRow.setMinimumHeight(h);
    }

    public void setNotSupportedText(String str) {
        this.notSupportedText = str;
    }

    public void setPlanIcon(int res) {
        this._planIcon.setImageResource(res);
    }

    public void setRowBackgroundColor(int color) {
        this._checkedBoxRow.setBackgroundColor(color);
    }

    /**
     * Changes only toggle visibility; a later setBuyButtonVis or setSupported call overrides it.
     */
    public void setShowToggle(boolean show) {
        this.showToggle = show;
        ViewUtils.setVisible(this._checkBox, show);
    }

    public void setSmallTitle(boolean small) {
        this.smallTitle = small;
        this._titleTv.setTypeface(null, small ? Typeface.NORMAL : Typeface.BOLD);
        this._titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 16.0F : 17.0F);
    }

    public void setSubtitle(int id) {
        setSubtitle(Html.fromHtml(ResourceUtils.getString(id)));
    }

    public void setSubtitleMovementMethod(MovementMethod movementMethod) {
        this._subtitleTv.setMovementMethod(movementMethod);
    }

    /**
     * true hides the not-supported button and reapplies the stored buy-button choice, bringing
     * back the plan icon or the toggle; false hides both and shows the not-supported button.
     * Example: after setBuyButtonVis(true), calling setSupported(false) and then
     * setSupported(true) shows the plan icon again.
     */
    public void setSupported(boolean b) {
        this.supported = b;
        if (b) {
            ViewUtils.setVisible(this._notSupportBt, false);
            setBuyButtonVis(this.buyButtonVisible);
            return;
        }
        ViewUtils.setVisible(this._checkBox, false);
        ViewUtils.setVisible(this._planIcon, false);
        ViewUtils.setVisible(this._notSupportBt, true);
    }

    public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this._checkBox.setOnCheckedChangeListener(listener);
    }

    public void setTitle(int id) {
        setTitle(ResourceUtils.getString(id));
    }

    /**
     * Changes no view; it only steers onRowClicked once the toggle is hidden.
     */
    public void setUserOnline(boolean b) {
        this.userOnline = b;
    }

    public void setSubtitle(CharSequence str) {
        this._subtitleTv.setText(str);
        ViewUtils.setVisible(this._subtitleTv, true);
    }

    public void setTitle(CharSequence str) {
        this._titleTv.setText(str);
    }
}
