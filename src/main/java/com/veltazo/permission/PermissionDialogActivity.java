package com.veltazo.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.VFragmentActivity;

import app.viewer.helper.ViewUtils;

/**
 * The storage permission explanation as a screen of its own (Navigator.showPermissionDialog,
 * started from the application while the app is visible). Continue closes it.
 */
public class PermissionDialogActivity extends VFragmentActivity {
    TextView _permissionRequire;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_permission_require;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _permissionRequire.setText(getString(R.string.require_permission, getString(R.string.storage_permission)));
        ViewUtils.setVisibleOrGone(findViewById(R.id.locationContainer), DeviceInfo.isLegacyPlatform());
        findViewById(R.id.continueBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
