/*
 * A single cell of the plan table. It inflates its own layout into itself, binds the text,
 * checkmark and overlay views, and tracks a checked flag. setChecked swaps the background between
 * pink and the selectable drawable. It shows or hides the overlay only when showOverlayWhenChecked
 * is set, so that flag must be set before setChecked for the overlay to follow. showCheckmark
 * replaces the text with the check icon.
 */
package com.quarinor.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import pa.ViewUtils;

/**
 * This is the individual cell of plans
 */
public class CellContainer extends FrameLayout {
    @BindView(R.id.text) TextView _text;
    @BindView(R.id.check_iv) ImageView _checkIv;
    @BindView(R.id.overlay_selected) View _overlay;

    /**
     * Defaults to false; in that case setChecked never changes the overlay's visibility.
     */
    boolean showOverlayWhenChecked;

    boolean checked;

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true puts the inflated views under this FrameLayout, and binding has to
        // follow so the ids can be found.
        inflater.inflate(R.layout.view_table_cell, this, true);
        ButterKnife.bind(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void hideText() {
        ViewUtils.setVisible(_text, false);
    }

    public void showCheckmark() {
        ViewUtils.setVisible(_checkIv, true);
        ViewUtils.setVisible(_text, false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only the background and overlay change here; text and checkmark visibility are left as
        // they were.
        if (checked) {
            setBackgroundResource(R.color.pink);
            if (showOverlayWhenChecked) {
                ViewUtils.setVisible(_overlay, true);
            }
        } else {
            setBackgroundResource(R.drawable.ab_selectable_background);
            if (showOverlayWhenChecked) {
                ViewUtils.setVisible(_overlay, false);
            }
        }
    }

    public void setShowOverlayWhenChecked(boolean showOverlayWhenChecked) {
        this.showOverlayWhenChecked = showOverlayWhenChecked;
    }

    public void setText(String text) {
        _text.setText(text);
    }
}
