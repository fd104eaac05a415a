/*
 * Builds a plain-text device report and puts it in a single TextView once the fragment's view
 * exists. The base text comes from DeviceReportBuilder. An "Extra info" section follows with build
 * identifiers, screen size and density, orientation, and the application's last received video
 * resolution. ButterKnife.bind must run before showDeviceInfo because the report is written into
 * the bound _infoTv.
 */
package com.quarinor.debug;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VieApplication;

import l9.BaseFragment;
import l9.DeviceReportBuilder;
import l9.FeatureFlags;

/**
 * Fragment showing information about the device.
 */
public class DeviceInfoFragment extends BaseFragment {
    @BindView(R.id.info_tv) TextView _infoTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the inherited layout id that the base fragment uses for this screen.
        layoutId = R.layout.fragment_device_info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Must come after ButterKnife.bind; before it, _infoTv is still null and setText would
        // throw.
        showDeviceInfo();
    }

    private void showDeviceInfo() {
        StringBuilder builder = DeviceReportBuilder.build(getContext());
        // Width and height are cast to int to match %d. Density is printed with two decimals, so
        // 2.625 becomes "2.63". String.format uses the default locale, so the decimal separator
        // can be a comma. The last line requires the application object to be a VieApplication.
        builder.append("\n----------Extra info-----------\n")
                .append(String.format("OS info: %s, %s, %s, %s, %s\n",
                        Build.FINGERPRINT, Build.BOARD, Build.BRAND,
                        Build.HARDWARE, Build.SERIAL))
                .append(String.format(
                        "Screen resolution: %dx%d, Density: %.2f\n",
                        (int)FeatureFlags.getScreenWidth(), (int)FeatureFlags.getScreenHeight(),
                        FeatureFlags.getDensity()))
                .append(String.format("Orientation: %d isPortraitMode: %b\n",
                        ResourceUtils.getContext().getResources().getConfiguration().orientation,
                        FeatureFlags.isPortraitMode()))
                .append(String.format("Last received video resolution: %s\n", ((VieApplication)getActivity().getApplication()).lastVideoResolution));
        // Replaces any earlier text with the whole report.
        _infoTv.setText(builder.toString());
    }

}
