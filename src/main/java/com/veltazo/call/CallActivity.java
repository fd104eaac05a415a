/*
 * Runs the caller side of a video call on top of BaseVideoActivity. When the call UI starts, it
 * records the motion and sound monitor state and switches both off, starts the call and flushes
 * the tracker. It then schedules keepAliveRunnable, which onCallCleanup cancels, and shows an
 * interstitial. It listens on the EventBus for FaqEvent between onCreate and onDestroy, handles
 * the picture-in-picture button, and hides or restores the controls as PiP mode changes.
 */
package com.veltazo.call;

import com.veltazo.R;

import app.motion.MotionMonitor;

import events.FaqEvent;
import events.EventBus;

import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.OnClick;

import com.veltazo.ads.AdsManager;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.base.TrackerGate;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class CallActivity extends BaseVideoActivity {
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy.
     */
    EventBus.EventSubscriber busListener;

    public static class CallSettings {
    }

    public static class CallStatus {
    }

    public CallActivity() {
        this.busListener = new EventBus.EventSubscriber() {
            public void onEventMainThread(FaqEvent faqEvent) {
                CallActivity.this.showFaqDialog();
            }
        };
    }

    private Runnable stopCallRunnable = new Runnable() {
        @Override
        public void run() {
            CallActivity.this.hideControls();
        }
    };

    @Override
    protected void initApp() {
        // Internal builds skip the parent's app initialization.
        if (!DeviceInfo.isInternalBuild()) {
            super.initApp();
        }
    }

    private void resetCallSettings() {
        // The on/off state is recorded before it is changed below; both flags are written even
        // when nothing is switched off.
        Preference.setMdModeRestore(MotionMonitor.isMotionEnabled());
        Preference.setSdModeRestore(MotionMonitor.isSoundEnabled());
        // Monitoring and the roster fields c_lmm and c_lms are turned off only when at least one
        // monitor is on.
        if (MotionMonitor.isMotionEnabled() || MotionMonitor.isSoundEnabled()) {
            MotionMonitor.getInstance().applyMotion(false);
            MotionMonitor.getInstance().applySound(false);
            MotionMonitor.getInstance().stopIfIdle();
            RosterManager.getInstance().setOwnBoolField("c_lmm", false);
            RosterManager.getInstance().setOwnBoolField("c_lms", false);
        }
    }

    @Override
    void initCallUi() {
        super.initCallUi();

        // Monitoring is switched off before startCallWhenIdle runs.
        resetCallSettings();
        startCallWhenIdle();

        TrackerGate.flush();
        // The first repeat fires 10 s after the call UI starts.
        handler.postDelayed(keepAliveRunnable, 10000);

        AdsManager.getInstance().showPreInterstitial();
    }

    // Flushes the tracker every 10 seconds while the call is running
    Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            TrackerGate.flush();
            handler.postDelayed(keepAliveRunnable, 10000);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call;
    }

    @Override
    void onCallCleanup(boolean video) {
        // Removing the pending runnable stops the repost loop; the video flag is not used.
        handler.removeCallbacks(keepAliveRunnable);
    }

    @OnClick(R.id.image_pip)
    void OnImagePIPClick() {
        // The tap does nothing on devices without PiP support.
        if (isPipSupported()) {
            enterPictureInPicture();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        EventBus.register(this.busListener);
        // Set after super.onCreate, which marks this activity as the non-callee side.
        isCallee = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which mirrors the order used in onCreate.
        EventBus.unregister(this.busListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Both the controls and the HD/PiP icons are hidden inside the PiP window and restored
        // when it is left.
        if (isInPictureInPictureMode) {
            hideControls();
            hideHdAndPipIcons();
        } else {
            showControls();
            showHdAndPipIcons();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dual mode is switched off on every start, including a return from the background.
        bottomBar.setDualMode(false);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // Passes null as the local preview once the content is ready.
        VideoCaptureAndroid.setLocalPreview(null);

    }

}
