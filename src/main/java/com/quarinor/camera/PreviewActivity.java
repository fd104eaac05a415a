/*
 * A camera preview screen that shows the phone's own device in the toolbar, a timed detection
 * hint, the local camera preview and a bar of controls. onCreate calls onContentReady, which gets
 * the MotionMonitor singleton and registers callStateListener; onDestroy unregisters it. onResume
 * and onPause switch the wake-lock mode and stop or restart the monitor. Two flags, active and
 * foreground, decide whether a restarted monitor draws on the preview container. When the screen
 * stops with detection still on, a toast says so.
 */
package com.quarinor.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cybrook.viewer.R;

import butterknife.BindView;

import app.analytics.AppAnalytics;
import app.motion.MotionMonitor;
import app.viewer.helper.ViewUtils;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.RosterManager;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.call.view.PreviewBottomBar;
import com.veltazo.main.devices.Device;
import com.veltazo.view.ObservableFrameLayout;
import com.veltazo.view.TriangleView;

import events.ControlEvent;
import events.EventBus;
import events.SwitchCameraEvent;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class PreviewActivity extends VFragmentActivity {
  @BindView(R.id.timer_tv) TextView _lmTimerTv;
  @BindView(R.id.float_tv) TextView _floatTv;
  @BindView(R.id.float_container) View _floatContainer;
  @BindView(R.id.triangle) TriangleView _triangle;
  @BindView(R.id.camera_container) ObservableFrameLayout _localContainer;
  @BindView(R.id.bottom_bar) PreviewBottomBar _bottomBar;

  /**
   * The MotionMonitor singleton, set in onContentReady; onPause and onResume use it, so they rely
   * on onCreate having run first.
   */
  private MotionMonitor callManager;
  private ViewerApplication viewerApp;
  private int cameraCount;
  /**
   * Set true in onContentReady and false only by markInactive when back is pressed; while it is
   * false the monitor is never restarted on a view.
   */
  private boolean active;
  /** Between onResume and onPause. */
  private boolean foreground;

  private void markInactive() {
    active = false;
  }

  /**
   * Shows the current device in the toolbar
   */
  private void showDeviceInfo() {
    Device device = RosterManager.getInstance().getOwnDevice();
    getSupportActionBar().setTitle(UserNameHelper.getDisplayName(device.jid));
    _toolbarUser.setVisibility(View.VISIBLE);
    _toolbarUser.setText(device.name);
  }

  private void updateTimerAndPreview(TextView timerTv, ObservableFrameLayout container) {
    // Stops the monitor if it is idle, then starts it on the given container only while active;
    // from onPause the container is null, so a still-active screen starts the monitor with no
    // view.
    callManager.stopIfIdle();
    if (active) {
      callManager.startMonitor(container);
    }
  }

  @Override
  protected void onContentReady() {
    callManager = MotionMonitor.getInstance();
    cameraCount = Camera.getNumberOfCameras();
    active = true;

    // When the hint is due, it is shown and then hidden after 3 * 1000 = 3000 ms; otherwise it is
    // hidden at once.
    if (Preference.shouldShowDetectionHint()) {
      _floatTv.setText(R.string.motion_sound_detection);
      _triangle.setColor(getResources().getColor(R.color.yal_blue_0064FF));
      _floatContainer.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisible(_floatContainer, false);
        }
      }, 3 * 1000);
    } else {
      ViewUtils.setVisible(_floatContainer, false);
    }

    // Registered last, after callManager is set, because the handlers call it.
    EventBus.register(callStateListener);
  }

  /**
   * Applies the bottom bar's switches to this phone's detection and camera, and restarts the
   * monitor when MotionMonitor asks for it: with the preview while this screen is in front,
   * without a view while detection stays on, not at all otherwise.
   */
  EventBus.EventSubscriber callStateListener = new EventBus.EventSubscriber() {
    public void onEventMainThread(ControlEvent e) {
      switch (e.type) {
        case MOTION_DETECTION:
          callManager.updateMotion(e.value);
          _bottomBar.updateDetectionButtons();
          break;
        case SOUND_DETECTION:
          callManager.updateSound(e.value);
          _bottomBar.updateDetectionButtons();
          break;
        case FLASH:
          RemoteCommand.sendAsync(e.value ? "enableflash" : "disableflash");
          break;
        case NIGHT_VISION:
          viewerApp.setLlpEnabled(e.value);
          break;
        default:
          break;
      }
    }

    public void onEventMainThread(SwitchCameraEvent e) {
      viewerApp.switchCameraLocal();
    }

    public void onEventMainThread(MotionMonitor.DetectionRestartEvent e) {
      callManager.stopMonitor();
      // foreground alone is not enough: after back is pressed active is false, so the monitor
      // never returns to _localContainer.
      if (foreground && active) {
        callManager.startMonitor(_localContainer);
      } else if (MotionMonitor.isDetecting()) {
        callManager.startMonitor(null);
      }
    }
  };

  @Override
  protected void initApp() {
    // Internal builds skip the base class's app setup entirely.
    if (!DeviceInfo.isInternalBuild()) {
      super.initApp();
    }
  }

  @Override
  public void onBackPressed() {
    // Marking the screen inactive before finish keeps the onPause that follows from starting the
    // monitor again.
    markInactive();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // viewerApp is set first: the bar's events, handled once onContentReady registers the
    // listener, use it.
    viewerApp = (ViewerApplication) getApplication();
    onContentReady();

    showDeviceInfo();
  }

  @Override
  protected void onDestroy() {
    // Matches the registration in onContentReady, so events stop reaching this activity's views
    // once it is destroyed.
    EventBus.unregister(callStateListener);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    foreground = false;
    // The wake-lock mode gets true on leaving the screen and false on returning to it in onResume.
    callManager.updateWakeLock(true);
    updateTimerAndPreview(null, null);
    AppAnalytics.logDebug("CALL");
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // foreground is set before the restart, so a DetectionRestartEvent handled afterwards treats
    // the screen as in front.
    foreground = true;
    callManager.updateWakeLock(false);
    VideoCaptureAndroid.setLocalPreview(null);
    // The CALL event runs only between onResume and onPause.
    AppAnalytics.logEvent("CALL");
    updateTimerAndPreview(_lmTimerTv, _localContainer);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ViewUtils.setupDecorView(getWindow().getDecorView());
  }

  @Override
  protected void onStop() {
    // onStop also runs when the app only goes to the background, so the toast tells the user that
    // motion or sound detection is still running.
    if (MotionMonitor.isMotionEnabled() || MotionMonitor.isSoundEnabled()) {
      BaseApplication.showToastTextDuration(BaseApplication.resString(R.string.detection_still_on), Toast.LENGTH_SHORT);
    }
    super.onStop();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_preview;
  }
}
