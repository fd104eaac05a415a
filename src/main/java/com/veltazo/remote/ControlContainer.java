/*
 * A settings row view that inflates an icon, title, divider, switch and loading spinner into a
 * vertical LinearLayout and binds them. The switch is tagged with the row's own view id so a
 * shared checked-change listener can tell rows apart. A tap on the row container clicks the switch
 * while it is visible. Spinner and switch swap visibility: showing the spinner hides the switch,
 * and setSwitchChecked shows the switch and hides the spinner.
 */
package com.veltazo.remote;

import android.content.Context;
import android.util.AttributeSet;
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
import com.veltazo.R;
import com.veltazo.base.DeviceInfo;

import app.viewer.helper.ViewUtils;

public class ControlContainer extends LinearLayout {

    @BindView(R.id._icon)
    ImageView _iconIv;

    @BindView(R.id._title)
    TextView _title;

    @BindView(R.id.divider)
    View _divider;

    @BindView(R.id._switch)
    SwitchButton _switch;

    @BindView(R.id._loading)
    ProgressBar _loading;

    public ControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The row selector background is applied only on devices without dual-camera support.
        if (!DeviceInfo.supportsDualCamera()) {
            setBackgroundResource(R.drawable.list_selector);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.control_container, this, true);
        ButterKnife.bind(this);
        // getId() returns the android:id already applied by the View constructor; a row without an
        // id tags its switch with View.NO_ID.
        _switch.setTag(getId());
    }

    public boolean getSwitchChecked() {
        return _switch.isChecked();
    }

    @OnClick(R.id.mecontainer)
    public void onRowClicked() {
        if (_switch.getVisibility() == View.VISIBLE) {
            _switch.performClick();
        }
    }

    public void setLeftDrawable(int leftResId) {
        _iconIv.setImageResource(leftResId);
    }

    public void setLoadingVis(boolean visible) {
        ViewUtils.setVisibleOrGone(_loading, visible);
        // Hiding the spinner leaves the switch as it is; setSwitchVis or setSwitchChecked shows it
        // again.
        if (visible) ViewUtils.setVisibleOrGone(_switch, false);
    }

    public void setSwitchChecked(boolean checked) {
        setSwitchVis(true);
        // Updates the state without firing the listener set through setSwitchClicked, so loading
        // stored values does not trigger toggle handlers.
        _switch.setCheckedImmediatelyNoEvent(checked);
        setLoadingVis(false);
    }

    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        _switch.setOnCheckedChangeListener(listener);
    }

    public void setSwitchVis(boolean visible) {
        ViewUtils.setVisibleOrGone(_switch, visible);
    }

    public void setTitle(int resId) {
        _title.setText(resId);
    }

    public void setVerticalSpace(int space) {
        // Applies space to the top and bottom while keeping the current left and right padding.
        setPadding(getPaddingLeft(), space, getPaddingRight(), space);
    }
}
