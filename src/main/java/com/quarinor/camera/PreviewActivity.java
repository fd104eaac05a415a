package com.quarinor.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cybrook.viewer.R;

import butterknife.BindView;

import com.quarinor.base.AppSettings;
import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.base.VieApplication;
import com.quarinor.call.view.PreviewBottomBar;
import com.quarinor.main.devices.Device;
import com.quarinor.view.ObservableFrameLayout;
import com.quarinor.view.TriangleView;

import k9.Analytics;

import l9.AccountSession;
import l9.AppFeatureFlags;
import l9.DeviceNameUtils;
import l9.FeatureFlags;

import org.webrtc.videoengine.VideoCaptureAndroid;

import pa.ViewUtils;

import q9.CallManager;

import s9.EventBus;

/**
 * Shows the local camera preview with detection controls. The preview runs only while resumed and
 * not marked inactive.
 */
public class PreviewActivity extends VFragmentActivity {
  @BindView(R.id.timer_tv) TextView _lmTimerTv;
  @BindView(R.id.float_tv) TextView _floatTv;
  @BindView(R.id.float_container) View _floatContainer;
  @BindView(R.id.triangle) TriangleView _triangle;
  @BindView(R.id.camera_container) ObservableFrameLayout _localContainer;
  @BindView(R.id.bottom_bar) PreviewBottomBar _bottomBar;

  private CallManager callManager;
  private VieApplication viewerApp;
  private int cameraCount;
  private boolean active;

  private void markInactive() {
    active = false;
  }

  /**
   * Shows the current device in the toolbar
   */
  private void showDeviceInfo() {
    // Expects a current device; a null device fails at device.jid.
    Device device = AppSettings.getInstance().getCurrentDevice();
    getSupportActionBar().setTitle(DeviceNameUtils.getDisplayName(device.jid));
    _toolbarUser.setVisibility(View.VISIBLE);
    _toolbarUser.setText(device.name);
  }

  private void updateTimerAndPreview(TextView timerTv, ObservableFrameLayout container) {
    // Always resets first, and restarts only while active. After a back press the preview stays
    // stopped.
    callManager.resetPreview();
    if (active) {
      callManager.startPreview(container);
    }
  }

  @Override
  protected void onPrepareContent() {
    callManager = CallManager.getInstance();
    cameraCount = Camera.getNumberOfCameras();
    active = true;

    if (AccountSession.shouldShowDetectionHint()) {
      _floatTv.setText(R.string.motion_sound_detection);
      _triangle.setColor(AppFeatureFlags.accentColor);
      // The detection hint stays for 3 * 1000 = 3000 ms and then hides. Without a hint it is
      // hidden at once.
      _floatContainer.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisible(_floatContainer, false);
        }
      }, 3 * 1000);
    } else {
      ViewUtils.setVisible(_floatContainer, false);
    }

    EventBus.register(callStateListener);
  }

  EventBus.EventSubscriber callStateListener;

  @Override
  protected void setupAppState() {
    // In standalone mode the base app-state setup is skipped.
    if (!FeatureFlags.isStandaloneMode()) {
      super.setupAppState();
    }
  }

  @Override
  public void onBackPressed() {
    // Marked inactive before finish so that the following onPause does not restart the preview.
    markInactive();
    viewerApp.setPreviewActive(false);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onPrepareContent();

    showDeviceInfo();

    // viewerApp is set here and is first read in onBackPressed.
    viewerApp = (VieApplication) getApplication();
  }

  @Override
  protected void onDestroy() {
    EventBus.unregister(callStateListener);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    callManager.setForeground(false);
    updateTimerAndPreview(null, null);
    Analytics.removeProperty("CALL");
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    callManager.setForeground(true);
    VideoCaptureAndroid.setLocalPreview(null);
    // The CALL property is present only between onResume and onPause.
    Analytics.setProperty("CALL", "true");
    updateTimerAndPreview(_lmTimerTv, _localContainer);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ViewUtils.setupDecorView(getWindow().getDecorView());
  }

  @Override
  protected void onStop() {
    // Reminds the user that detection keeps running after leaving this screen.
    if (CallManager.isMotionDetectionOn() || CallManager.isSoundDetectionOn()) {
      ResourceUtils.showToast(R.string.detection_still_on, Toast.LENGTH_SHORT);
    }
    super.onStop();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_preview;
  }
}
