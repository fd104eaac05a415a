/*
 * Call bottom bar that gives its layout to the base class and adds a menu button that posts
 * CallActivity.CallSettings on EventBus.
 */
package com.veltazo.call.view;

import events.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.call.CallActivity;

public class CallBottomBar extends BaseCallBottomBar {

    public CallBottomBar(Context context) {
        this(context, null);
    }

    public CallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
    }

    /**
     * This runs from the base constructor, before initLayout, so layoutRes must be set here for
     * the layout to be inflated.
     */
    @Override
    protected void setupViews() {
        layoutRes = R.layout.content_call_bottom_bar;
        super.setupViews();
    }

    @Override
    protected void onDeviceChanged() {
        super.onDeviceChanged();
    }

    @OnClick(R.id.menuBt)
    public void onMenuClick(View v) {
        EventBus.post(new CallActivity.CallSettings());
    }
}
