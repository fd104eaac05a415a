/*
 * A vertical settings row that inflates row_text_button into itself and has Butter Knife fill its
 * title, subtitle, checkbox, arrow and divider fields. It offers setters for text, visibility and
 * check state. The resource-id setters resolve the string and pass it on to the CharSequence
 * setters, and the subtitle setter first parses the string as HTML.
 */
package com.quarinor.main.settings;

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

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarinor.base.ResourceUtils;

import utils.ViewUtils;

public class ButtonTextRow extends LinearLayout {

    @BindView(R.id.checkedboxRow)
    View checkedboxRow;

    @BindView(R.id.title_tv)
    TextView _titleTv;

    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;

    @BindView(R.id.checkbox)
    CheckBox _checkbox;

    @BindView(R.id.arrow)
    ImageView _arrow;

    @BindView(R.id.divider)
    View _divider;


    /**
     * Defaults to true; only setStateEnabled changes it, and getStateEnabled reports it.
     */
    private boolean stateEnabled = true;

    /**
     * Field initializers run right after super(), so this is set before the constructor inflates
     * it.
     */
    private int layoutRes = R.layout.row_text_button;


    public ButtonTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Attaching to this adds the layout's views as children; this must come before
        // ButterKnife.bind, which looks those ids up and throws if one is missing.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);
    }

    public void hideDivider() {
        ViewUtils.setVisible(_divider, false);
    }

    public boolean getStateEnabled() {
        return this.stateEnabled;
    }

    public void setArrowImage(int res) {
        _arrow.setImageResource(res);
    }

    public void setCheckboxVis(boolean v) {
        ViewUtils.setVisible(_checkbox, v);
    }

    public void setChecked(boolean b) {
        _checkbox.setChecked(b);
    }

    public void setDividerVis(boolean v) {
        ViewUtils.setVisible(_divider, v);
    }

    public void setImageVis(boolean v) {
        ViewUtils.setVisible(_arrow, v);
    }

    /**
     * Swaps only the row background between the selectable drawable and the disabled colour; click
     * handling is left unchanged.
     */
    public void setStateEnabled(boolean stateEnabled) {
        this.stateEnabled = stateEnabled;
        if (stateEnabled) {
            this.checkedboxRow.setBackgroundResource(R.drawable.ab_selectable_background);
            return;
        }
        this.checkedboxRow.setBackgroundResource(R.color.ui_bg_disable);
    }

    public void setSubtitle(int id) {
        setSubtitle(Html.fromHtml(ResourceUtils.getString(id)));
    }

    public void setSubtitleMovementMethod(MovementMethod movementMethod) {
        this._subtitleTv.setMovementMethod(movementMethod);
    }

    public void setTitle(int id) {
        setTitle(ResourceUtils.getString(id));
    }

    /**
     * Also makes the subtitle visible, so setting any text reveals a hidden subtitle.
     */
    public void setSubtitle(CharSequence str) {
        this._subtitleTv.setText(str);
        ViewUtils.setVisible(this._subtitleTv, true);
    }

    public void setTitle(CharSequence str) {
        this._titleTv.setText(str);
    }
}
