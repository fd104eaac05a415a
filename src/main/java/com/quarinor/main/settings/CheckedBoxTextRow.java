/*
 * A vertical settings row with a title, an optional HTML subtitle, a checkbox and a divider,
 * inflated from row_text_checkbox and bound by Butter Knife. The binding routes taps anywhere on
 * checkedbox_row to onRowClicked. That handler forwards the tap to the checkbox, so the whole row
 * toggles it and the listener given to setSwitchChangedListener fires.
 */
package com.quarinor.main.settings;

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

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;

import utils.ViewUtils;

public class CheckedBoxTextRow extends LinearLayout {

    @BindView(R.id.checkedbox_row)
    LinearLayout _checkedBoxRow;

    @BindView(R.id.title_area)
    LinearLayout _titleArea;

    @BindView(R.id.title_tv)
    TextView _titleTv;

    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;

    @BindView(R.id.checkbox)
    CheckBox _checkBox;


    @BindView(R.id.divider)
    View _divider;

    private int layoutRes = R.layout.row_text_checkbox;

    /**
     * Recorded by setSmallTitle; nothing in this class reads it back.
     */
    boolean smallTitle;

    public CheckedBoxTextRow(Context context) {
        this(context, null);
    }

    public boolean isChecked() {
        return this._checkBox.isChecked();
    }

    @OnClick({R.id.checkedbox_row})
    void onRowClicked() {
        // A hidden or gone checkbox ignores row taps; performClick toggles it and runs its change
        // listener.
        if (this._checkBox.getVisibility() == View.VISIBLE) {
            this._checkBox.performClick();
        }
    }

    public CheckedBoxTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);
        // The checkbox's tag holds the row's own id, read from android:id in the XML attributes;
        // with null attrs it is View.NO_ID (-1).
        this._checkBox.setTag(getId());
    }

    public void hideSubtitle() {
        ViewUtils.hide(this._subtitleTv);
    }

    public void setChecked(boolean b) {
        _checkBox.setChecked(b);
    }

    public void setDividerVis(boolean v) {
        ViewUtils.setVisible(_divider, v);
    }

    public void setMinHeight(int h) {
        this._checkedBoxRow.setMinimumHeight(h);
    }

    public void setSmallTitle(boolean small) {
        this.smallTitle = small;
        // Small titles render normal at 16sp and others bold at 17sp; a null typeface selects the
        // default family in the chosen style.
        this._titleTv.setTypeface(null, small ? Typeface.NORMAL : Typeface.BOLD);
        this._titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 16.0F : 17.0F);
    }

    public void setSubtitle(int id) {
        setSubtitle(Html.fromHtml(ResourceUtils.getString(id)));
    }

    public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this._checkBox.setOnCheckedChangeListener(listener);
    }

    public void setTitle(int id) {
        setTitle(ResourceUtils.getString(id));
    }

    public void setVerticalPadding(int dp) {
        // Keeps the current left and right padding and applies the same value to top and bottom.
        this._checkedBoxRow.setPadding(this._checkedBoxRow.getPaddingLeft(), dp, this._checkedBoxRow.getPaddingRight(), dp);
    }

    public void setSubtitle(CharSequence str) {
        this._subtitleTv.setText(str);
        ViewUtils.setVisible(this._subtitleTv, true);
    }

    public void setTitle(CharSequence str) {
        this._titleTv.setText(str);
    }
}
