/*
 * Fills one TextView with a device report. The report starts with the debug text from
 * FeedbackMailer, followed by an extra section with build identifiers, screen size and density,
 * orientation, and the last video resolution stored on the application object. It is rebuilt after
 * binding each time the view is created.
 */
package com.veltazo.debug;

import com.veltazo.R;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.FeedbackMailer;
import com.veltazo.base.ViewerApplication;

public class DeviceInfoFragment extends BaseFragment {
  @BindView(R.id.info) TextView _infoTv;

  private void populateInfo() {
    // The report appends to the builder FeedbackMailer returns, so its text comes first.
    StringBuilder sb = FeedbackMailer.buildDebugInfo(getContext());
    sb.append("\n----------Extra info-----------\n");
    sb.append(String.format("OS info: %s, %s, %s, %s, %s\n", Build.FINGERPRINT, Build.BOARD, Build.BRAND, Build.HARDWARE, Build.SERIAL));
    // Width and height are cast to int because %d rejects floating values. Density prints with two
    // decimals, for example 3.0 prints as 3.00.
    sb.append(String.format("Screen resolution: %dx%d, Density: %.2f\n", (int) DeviceInfo.getScreenWidthPx(), (int) DeviceInfo.getScreenHeightPx(), DeviceInfo.getDensity()));
    // Orientation is the raw Configuration constant, printed as its number.
    sb.append(String.format("Orientation: %d isPortraitMode: %b\n", BaseApplication.getInstance().getResources().getConfiguration().orientation, DeviceInfo.isPortrait()));
    // The hosting activity's application must be a ViewerApplication, or this cast throws
    // ClassCastException.
    sb.append(String.format("Last received video resolution: %s\n", ((ViewerApplication) getActivity().getApplication()).videoResolutionText));
    _infoTv.setText(sb.toString());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutResId = R.layout.fragment_device_info;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    populateInfo();
  }
}
