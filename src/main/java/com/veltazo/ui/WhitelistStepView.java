/*
 * Shows the whitelist instructions layout, fills step four with formatted HTML text, and opens the
 * battery optimisation settings when step one is tapped.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.base.BatteryHelper;
import com.veltazo.base.BaseApplication;

public class WhitelistStepView extends LinearLayout {
    @BindView(R.id.whitelist_step4)
    TextView _step4;
    public WhitelistStepView(Context context) {
        this(context, null);
    }
    public WhitelistStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Binding must come after inflation. The step-four string gets the whitelist_applications text
     * inserted and is then parsed by Html.fromHtml so its markup renders.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.whitelist_step_layout, this);
        ButterKnife.bind(this);

        String str = BaseApplication.formatString(R.string.whitelist_step4_html, BaseApplication.resString(R.string.whitelist_applications));
        _step4.setText(Html.fromHtml(str));
    }

    @OnClick(R.id.whitelist_step1)
    void onStep1Clicked() {
        BatteryHelper.openBatteryOptimizationSettings(getContext());
    }

}
