/*
 * Opens the settings screen for one Device. It takes the device from saved state, otherwise from
 * the launching intent, and finishes at once if neither has one. Otherwise it titles the toolbar
 * with the device's display name and installs a new DeviceSettingsFragment holding the device.
 */
package com.veltazo.remote;

import android.os.Bundle;
import android.view.View;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.UserNameHelper;
import com.veltazo.main.devices.Device;

import app.viewer.helper.FragmentHelper;

public class ConfigActivity extends VFragmentActivity {

    private Device device;
    private BaseConfigFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }
        Bundle bundle = getIntent().getExtras();
        // Saved state wins over the intent extra, so a recreated activity keeps the device it
        // saved.
        if (bundle != null && device == null) {
            device = bundle.getParcelable("com.HomeSafe.EXTRA_CONTACT");
        }

        if (device == null) {
            finish();
            // Returning here skips onContentReady, which would dereference the null device.
            return;
        }

        onContentReady();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_DEVICE", device);
        super.onSaveInstanceState(outState);
    }


    private void setToolbarTitle() {

        String prefix = UserNameHelper.getDisplayName( device.jid );

        getSupportActionBar().setTitle(getResources().getString(R.string.device_setting, prefix));
        _toolbarUser.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_config;
    }

    @Override
    protected void onContentReady() {
        fragment = new DeviceSettingsFragment();

        setToolbarTitle();
        // The device is handed over before the fragment is added, so it is already set when the
        // fragment's lifecycle begins.
        fragment.setDevice(device);
        FragmentHelper.replaceFragment(this, fragment);
    }
}
