/*
 * Opens the settings screen for one device. The device comes from saved state or, failing that,
 * from the intent extra, and the activity closes itself when neither has one. Otherwise it shows a
 * new RemoteConfigFragment holding that device, under a title built from the device name.
 * onSaveInstanceState writes the device back under the same key, so a recreated activity finds it
 * first.
 */
package com.quarinor.remote;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import app.cybrook.viewer.R;

import com.quarinor.base.VFragmentActivity;
import com.quarinor.main.devices.Device;

import core.DeviceNameUtils;

import util.FragmentNavigator;

public class ConfigActivity extends VFragmentActivity {
    private BaseConfigFragment fragment;
    private Device device;

    /**
     * Shows the device name in the toolbar title.
     */
    private void updateTitle() {
        Resources res = getResources();
        // The title formats the display name of device.jid, so device must be non-null here.
        String title =res.getString(R.string.settings_for, DeviceNameUtils.getDisplayName(device.jid));
        I().t(title);
        _toolbarUser.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPrepareContent() {

        fragment = new RemoteConfigFragment();
        updateTitle();

        fragment.setDevice(device);
        FragmentNavigator.showFragment(this, fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // # get device
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }

        // # get device in intent extras
        Bundle extras = getIntent().getExtras();
        if (extras != null && device == null) {
            device = (Device) extras.getParcelable("com.HomeSafe.EXTRA_CONTACT");
        }

        // finish() does not end onCreate, so this return keeps onPrepareContent from running with
        // a null device.
        if (device == null) {
            finish();
            return;
        }

        onPrepareContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_DEVICE", device);

        super.onSaveInstanceState(outState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }
}
