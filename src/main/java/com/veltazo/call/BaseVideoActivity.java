/*
 * Drives the shared screen of a live video call: it resolves the target device, builds the remote
 * render surface, starts the call through the application object, and tears it down once. After
 * onCreate and onContentReady, an EventBus subscriber reacts on the main thread to call
 * acceptance, errors, recording, reconnects, push-to-talk and control toggles. Those handlers
 * show, hide and animate the bars, timers and icons, and they send remote commands to the device.
 * A single Handler runs all delayed work (timers, auto-hide, FAQ prompt, HD polling), and cleanup
 * cancels it. Subclasses supply onCallCleanup and may override the video-send, PiP and start
 * hooks.
 */
package com.veltazo.call;

import events.CallAcceptedEvent;
import events.CallErrorEvent;
import events.CallStateEvent;
import events.CallTimeoutEvent;
import events.CommandMessage;
import events.EventBus;
import events.NoVideoDataEvent;
import events.PushTalkStateEvent;
import events.ReconnectEvent;
import events.TalkEvent;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.Navigator;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.ValueUtils;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ViewUtils;

import billing.BillingManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.ads.AdsManager;
import com.veltazo.ads.ComboBannerView;
import com.veltazo.base.AppConstants;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.RosterManager;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.call.view.BaseCallBottomBar;
import com.veltazo.call.view.CallBottomBar;
import com.veltazo.call.view.CallLeftBar;
import com.veltazo.login.Nickname;
import com.veltazo.main.MainActivity;
import com.veltazo.main.devices.Device;
import com.quarinor.main.me.AdvancedSettingsActivity;

import java.util.Locale;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import events.ControlEvent;
import events.RotateVideoEvent;
import events.SwitchCameraEvent;

import com.veltazo.R;
import com.veltazo.call.CallController.RecordingEvent;

public abstract class BaseVideoActivity extends VFragmentActivity {

    /**
     * Set only at the end of cleanup so later cleanup calls do nothing; onCreate sets it up front
     * when there is no device, and the permission-retry path clears it to allow another teardown.
     */
    boolean cleanedUp;
    /**
     * When true, cleanup skips the local hangup, camera switches go to the caller's jid, and
     * initCallUi does not report activity for the device.
     */
    boolean isCallee;
    boolean callAccepted;
    /**
     * The device's online state when the UI was set up, reported once with the first call
     * acceptance.
     */
    boolean deviceCapability;
    /**
     * Read from the launch intent and passed to every app.startCall.
     */
    protected boolean startCallOnCreate;

    Device device;
    ViewerApplication app;

    /**
     * The first global layout records the bars' resting Y values; later show/hide animations move
     * between those values and the same values shifted down by the bar height.
     */
    boolean layoutSaved;
    float bottomBarY;
    float leftBarY;
    @BindView(R.id.bg_call_notify_tv)
    TextView _bgCallNotifyTv;
    @BindView(R.id.window_vw)
    ViewGroup _windowVw;
    @BindView(R.id.bottom_bar_wrapper)
    FrameLayout _bottomBarWrapper;
    BaseCallBottomBar bottomBar;
    @BindView(R.id.loading_container)
    View _loadingContainer;
    @BindView(R.id.loading_tv)
    TextView _loadingTv;
    @BindView(R.id.loading_pb)
    View _loadingPb;
    @BindView(R.id.remote_ctn)
    FrameLayout _remoteCtn;
    @BindView(R.id.local_ctn)
    FrameLayout _localCtn;
    @BindView(R.id.timer_tv)
    TextView _timerTv;
    @BindView(R.id.timer_tv2)
    TextView _timerTv2;
    @BindView(R.id.rec_iv)
    View _recIv;
    @BindView(R.id.mic_tip)
    View _micTip;
    @BindView(R.id.image_hd)
    ImageView _imageHD;

    @BindView(R.id.image_pip)
    ImageView _imagePIP;
    ObjectAnimator showBottomBarAnimator;
    ObjectAnimator hideBottomBarAnimator;
    @BindView(R.id.leftbar)
    CallLeftBar _leftBar;
    @BindView(R.id.leftbar_wrapper)
    FrameLayout _leftBarWrapper;

    ObjectAnimator showLeftBarAnimator;
    ObjectAnimator hideLeftBarAnimator;
    /**
     * Starts true because the bars are on screen before the first auto-hide.
     */
    boolean controlsVisible = true;
    /**
     * Holds the night-vision slider visibility captured by hideControls so showControls can put it
     * back.
     */
    int nightVisionSbVisibility;
    CallStateHelper callStateHelper;
    @BindView(R.id.stop_call_bt)
    ImageButton _stopCallBt;
    Handler handler = new Handler();
    /**
     * Passed to app.hangupCallLocally. finishCall sets it to true before cleanup, and
     * onContentReady resets it.
     */
    boolean reconnecting = false;
    SurfaceView remoteSurface;
    /**
     * Both start times use SystemClock.uptimeMillis, the same clock formatElapsed uses.
     */
    long localStartTime = 0;
    long remoteStartTime = 0;
    @BindView(R.id.comboBanner)
    protected ComboBannerView _comboBanner;
    private ObjectAnimator recAnimator;
    private ConfirmDialog faqDialog;
    /**
     * Set by onBackPressed so the next onStop skips stopping video send, since the call is already
     * being finished.
     */
    private boolean finishedByBack;

    boolean dualVideo = false;
    /**
     * Stays true until the HD check sees its first low-width reading; the check never sets it
     * back.
     */
    boolean hdQualityChecked = true;

    /**
     * Publishes the current device to MainActivity before ending the call; onDestroy removes any
     * pending post of it.
     */
    private Runnable saveDeviceRunnable = new Runnable() {

        @Override
        public void run() {
            MainActivity.device = device;
            finishCallNow();
        }
    };

    /**
     * Reposts itself every second until removed, which happens when recording stops and in
     * cleanup. For example, 125000 ms after localStartTime it shows "2:05".
     */
    Runnable localTimerTask = new Runnable() {
        @Override
        public void run() {
            _timerTv.setText(formatElapsed(localStartTime));
            handler.postDelayed(this, 1000);
        }
    };

    Runnable remoteTimerTask = new Runnable() {

        @Override
        public void run() {
            _timerTv2.setText(formatElapsed(remoteStartTime));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Each handler runs on the main thread. The subscriber is registered at the end of onCreate
     * and unregistered in onDestroy.
     */
    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(RosterManager.NoticeEvent e) {
            String notice = e.text;
            AppLog.logInfo("Finishing call: AccessNotPermitted");
            // Only these two notice texts open a dialog; any other notice is only logged.
            if ("not_permitted".equals(notice)) {
                BillingManager.getInstance().showPremiumPrompt(BaseVideoActivity.this);
            } else if ("not_permitted2".equals(notice)) {
                BillingManager.getInstance().showExitDialog(BaseVideoActivity.this);
            }
        }

        public void onEventMainThread(TalkEvent event) {
            AppAnalytics.logBooleanEvent("PUSH_TALK", event.talking);
            // Pressing talk only requests the audio permission. The permission result goes through
            // onRequestPermissionsResult to PermissionHelper.
            if (event.talking) {
                PermissionHelper.requestAudioPermission(BaseVideoActivity.this);
            } else if (PermissionHelper.isPushTalkActive()) {
                app.setAudioSend(false);
                app.setPushToTalk(false);
                EventBus.post(new PushTalkStateEvent(false));
            }
        }

        public void onEventMainThread(PushTalkStateEvent event) {
            if (event.active) {
                // Controls stay up while the mic is live, because the pending auto-hide is
                // cancelled.
                removeHideControlsCallback();
                _micTip.setVisibility(View.VISIBLE);
            } else {
                _micTip.setVisibility(View.GONE);
            }
        }

        public void onEventMainThread(CallErrorEvent e) {
            cancelFaqPending();
            // Every error first cancels the pending FAQ prompt. Codes 3 and 6 open permission
            // dialogs, codes 7 and 8 only show a toast, and any other code does nothing further.
            if (e.getCode() == 3) {
                PermissionHelper.showPermissionDenied(BaseVideoActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishCallNow();
                    }
                });
                // The call is torn down right away, while the dialog's button finishes the
                // activity later.
                cleanup(true);
                AppAnalytics.logEventWithCode("DIALOG_NO_PERM", 1);
                handler.post(hideLoadingRunnable);
            } else if (e.getCode() == 6) {
                PermissionHelper.showPermissionBlocked(BaseVideoActivity.this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.showToastRes(R.string.permission_prompt);
                        dialog.dismiss();
                        // The button asks the device to come to the foreground, waits one second
                        // for it, then tears down and dials the same jid again.
                        RemoteCommand.sendCommandTo(device.jid, "foreground");
                        AppAnalytics.logEventWithCode("BUTTON_OPEN_APP", 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cleanup(true);
                                // a new call: its own cleanup must run again when it ends
                                cleanedUp = false;
                                app.startCall(device.jid, startCallOnCreate);
                            }
                        }, 1000L);
                    }
                });
                AppAnalytics.logEventWithCode("DIALOG_NO_PERM", 2);
            } else if (e.getCode() == 7) {
                BaseApplication.showToastRes(R.string.camera_used_by_another_app);
            } else if (e.getCode() == 8) {
                BaseApplication.showToastRes(R.string.camera_busy);
            }
        }

        // The timer view is null when the views are not bound, so the event is ignored.
        public void onEventMainThread(RecordingEvent event) {
            if (_timerTv == null) return;
            // The pulsing animator is created once and reused for every recording start and stop.
            // It fades the dot from 1.0 to 0.4 and back each second, repeating until cancelled.
            if (recAnimator == null) {
                recAnimator = ObjectAnimator.ofFloat(_recIv, "alpha", 1.0f, 0.4f, 1.0f);
                recAnimator.setDuration(1000);
                recAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            if (event.recording) {
                removeHideControlsCallback();
                ViewUtils.setVisibleOrGone(_recIv, true);
                ViewUtils.setVisibleOrGone(_timerTv, true);
                // The timer restarts from zero on each recording start. The first tick comes one
                // second later and then ticks go on every second.
                localStartTime = SystemClock.uptimeMillis();
                _timerTv.setText("0:00");
                handler.postDelayed(localTimerTask, 1000);
                recAnimator.start();
            } else {
                ViewUtils.setVisibleOrGone(_recIv, false);
                ViewUtils.setVisibleOrGone(_timerTv, false);
                handler.removeCallbacks(localTimerTask);
                recAnimator.cancel();
            }
        }

        public void onEventMainThread(final RosterManager.RosterChangedEvent e) {
            if (device == null) return;
            callStateHelper.updateDevice(device);
        }

        public void onEventMainThread(RotateVideoEvent e) {
            ViERenderer.Rotate();
        }

        // The event's device replaces the current one. The old call is hung up locally and HD
        // polling stops, and startCall builds a fresh remote surface before dialling the new
        // device.
        public void onEventMainThread(ReconnectEvent event) {
            device = event.device;
            AppLog.logInfo("reconnect to: " + device.jid + " reason: " + event.reason);
            AppAnalytics.logStringEvent("CALL_RECONNECT", event.reason);
            ViewUtils.setVisibilityRaw(_loadingPb, View.VISIBLE);
            app.hangupCallLocally(reconnecting);
            hideHdAndPipIcons();
            if (DeviceInfo.hasHdPurchase()) {
                handler.removeCallbacks(hdCheckRunnable);
            }
            startCall();
            _leftBar.syncVideoButton();
        }

        // In dualVideo mode audio and video are switched locally through the app. Otherwise most
        // toggles become text commands sent to the device's jid.
        public void onEventMainThread(ControlEvent event) {
            AppLog.logInfo("ToggleEvent:%s %b", event.type, event.value);
            AppAnalytics.logBooleanEvent(event.type.name(), event.value);
            switch (event.type) {
            case FLASH:
                RemoteCommand.sendCommandTo(device.jid, event.value ? "enableflash" : "disableflash");
                break;
            case NIGHT_VISION:
                app.setLlp(device.jid, event.value);
                break;
            case LONG_EXPOSURE:
                RemoteCommand.sendCommandTo(device.jid, event.value ? "enablelongexposure" : "disablelongexposure");
                break;
            case AUDIO:
                if (dualVideo) {
                    app.setAudioSend(event.value);
                } else {
                    setAudioSend(event.value);
                }
                break;
            case VIDEO:
                if (dualVideo) {
                    app.setVideoSend(event.value);
                    // When local video send turns on, the app is told to stop the camera. When it
                    // turns off, the camera is set again, and the subclass hooks are told which
                    // case happened.
                    if (event.value) {
                        onVideoStarted();
                        app.sendStopCamera();
                    } else {
                        onVideoSendStopped();
                        app.setCamera();
                    }
                } else {
                    RemoteCommand.sendCommandTo(device.jid, event.value ? "enablevideosend\n"
                            : "disablevideosend\n");
                }
                break;
            case HANGUP:
                // Hangup goes through onBackPressed, so finishedByBack is set and the next onStop
                // leaves video send alone.
                onBackPressed();
                break;
            default:
                break;
            }
        }

        public void onEventMainThread(SwitchCameraEvent e) {
            AppLog.logInfo("BaseVideoActivity.SwitchCameraEvent dualvideo %b, isCallee %b", dualVideo, isCallee);
            // Local camera in dualVideo mode. Otherwise the switch request goes to the caller when
            // this side is the callee, and to the device when it is the caller.
            if (dualVideo) {
                app.switchCameraLocal();
            } else if (isCallee) {
                ViewerApplication.sendSwitchCamera(app.getCallerJid());
            } else {
                ViewerApplication.sendSwitchCamera(device.jid);
            }
            BaseApplication.showToastRes(R.string.switching_cam);
        }

        public void onEventMainThread(CallAcceptedEvent e) {
            // Analytics fires only on the first acceptance. The UI steps below run again on each
            // acceptance event.
            if (!callAccepted) {
                callAccepted = true;
                AppAnalytics.logStringEvent("CALL_ACCEPTED2", ValueUtils.boolToString(deviceCapability));
            }
            cancelFaqPending();
            // Both posts use 1800 ms, so the loading overlay goes away as the bottom bar, HD icon
            // and optional PiP icon appear. Auto-hide follows 4 s later, and the first HD check 5
            // s after the bars appear.
            handler.postDelayed(hideLoadingRunnable, 1800);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewUtils.setVisibleOrGone(_bottomBarWrapper, true);
                    handler.postDelayed(hideControlsRunnable, 4 * 1000);
                    ViewUtils.setVisibleOrGone(_imageHD, true);
                    if (isPipSupported()) {
                        ViewUtils.setVisibleOrGone(_imagePIP, true);
                    }

                    // canUseHd shows its own "not supported" toast when it returns false, so this
                    // check can show that toast.
                    if (DeviceInfo.hasHdPurchase() && canUseHd()) {
                        handler.postDelayed(hdCheckRunnable, 5000);
                    }
                }
            }, 1800);
        }

        public void onEventMainThread(CallActivity.CallSettings event) {
            toggleLeftBar();
        }

        public void onEventMainThread(CallActivity.CallStatus event) {
            _leftBar.hideFlashAndNightVision();
        }

        public void onEventMainThread(CallTimeoutEvent event) {
            AppLog.logInfo("CallActivity CallTimeoutEvent");
            AdsManager.getInstance().onAdError();
        }

        public void onEventMainThread(NoVideoDataEvent event) {
            AppLog.logInfo("CallActivity got NoVideoDataEvent %d", event.code);
            AppAnalytics.logSimpleEvent("ERR_CALL_NODATA");
            AdsManager.getInstance().onAdError();
        }

        public void onEventMainThread(CallStateEvent event) {
            // Only an inactive state resets the helper; active states are ignored.
            if (!event.active) {
                callStateHelper.reset();
            }
        }

        public void onEventMainThread(CommandMessage event) {
            RemoteCommand command = RemoteCommand.parse(event.message);
            // The parsed command's jid field is the value matched against the command names below;
            // any other value is ignored.
            String name = command.jid;
            if ("cameraerror".equals(name)) {
                showCameraErrorDialog();
            } else if ("ack".equals(name)) {
                callStateHelper.handleAck(event.jid, device);
            } else if ("devicebusy".equals(name)) {
                // A busy device shows a toast and ends the call at once.
                showDeviceBusy();
                finishCallNow();
            }
        }
    };

    /**
     * Removes the overlay and clears the black background that setupRemoteSurface gave the
     * surface, so the video shows through.
     */
    Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisibleOrGone(_loadingContainer, false);
            if (remoteSurface != null) {
                remoteSurface.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    /**
     * Stops both a scheduled FAQ prompt and one already on screen. Acceptance, errors and cleanup
     * call it.
     */
    private void cancelFaqPending() {
        handler.removeCallbacks(faqRunnable);
        if (faqDialog != null && faqDialog.isShowing()) {
            faqDialog.hide();
        }
    }

    Runnable faqRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted 5 s after onCreate; the prompt opens only if no acceptance has come by then.
            if (!callAccepted) {
                showFaqDialog();
            }
        }
    };

    Runnable hideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Tapping the video area cancels any pending auto-hide before flipping the controls, so they
     * do not vanish right after a tap.
     */
    View.OnClickListener windowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            removeHideControlsCallback();
            toggleControls();
        }
    };

    /**
     * Polls the video status every 5 s. It needs at least three space-separated fields and reads
     * the second one as width, so "a 320 b" gives width 320. Parse failures are printed and
     * polling goes on.
     */
    Runnable hdCheckRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String result = RemoteCommand.getCommandResult("get_video_status");
                if (!TextUtils.isEmpty(result)) {
                    String[] parts = result.split(" ");
                    if (parts != null && parts.length > 2) {
                        int width = Integer.valueOf(parts[1]);
                        if (width < 360) {
                            // the first low reading is tolerated; a second one reports and stops the checks
                            if (!hdQualityChecked) {
                                AppAnalytics.logSimpleEvent("CALL_HD_LOW_QUALITY");
                                BaseApplication.showToastRes(R.string.hd_low_quality);
                                return;
                            }
                            // Example: the first reading of 320 only clears the flag and
                            // reschedules. The next reading below 360 logs, shows the toast and
                            // returns without reposting, so polling stops.
                            hdQualityChecked = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 5 * 1000);
        }
    };

    void initCallUi() {
        getSupportActionBar().setTitle(UserNameHelper.getDisplayName(device.jid));

        // Captures whether the device is online when the UI is built; it is reported on the first
        // acceptance.
        deviceCapability = device.isOnline();
        _toolbar.setVisibility(View.GONE);
        bottomBar.setDevice(device);

        // Resets per-call flags so that a call set up again starts from a clean state.
        controlsVisible = true;
        cleanedUp = false;

        callAccepted = false;

        _leftBar.setUser(device);

        if (!isCallee) DeviceSyncManager.getInstance().updateActivity(device, "");
    }

    /**
     * The base class reports no PiP support, so the PiP icon and setup dialog stay off unless a
     * subclass overrides this.
     */
    public Boolean isPipSupported() {
        return Boolean.FALSE;
    }

    void showSetupDialog() {
        // Goes on only when the preference reports the tip as shown; dismissing it at once makes
        // the dialog appear a single time.
        if (!Preference.isPipTipShown()) return;
        Preference.dismissPipTip();

        ConfirmDialog alert = DialogFactory.createDefaultDialog(this);
        alert.setTitle(R.string.pip_setup_title);

        alert.setMessageResId(R.string.pip_setup_notice);
        alert.setPositiveButtonRes(R.string.pip_setup_button, (dialog, which) -> confirmLeaveCall(alert, dialog, which));
        alert.setNegativeButtonRes(R.string.ok, null);
        alert.show();
    }

    @Override
    protected void onContentReady() {
        // Runs from onCreate only after a device is known, before initCallUi, which needs
        // bottomBar and the bound views set up here.
        app = (ViewerApplication) getApplication();
        reconnecting = false;
        callStateHelper = new CallStateHelper();
        _windowVw.setOnClickListener(windowClickListener);

        _windowVw.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so positions are captured on the first layout only.
                // By then the bottom bar added below is in place.
                ViewUtils.removeLayoutListener(_windowVw, this);
                saveLayoutPositions();
                onGlobalLayoutDone();
            }
        });
        _imageHD.setImageResource(DeviceInfo.hasHdPurchase() ? R.drawable.ic_hd : R.drawable.ic_hd_disabled);
        bottomBar = new CallBottomBar(this);
        _bottomBarWrapper.addView(bottomBar);
    }

    /**
     * States other than 2 and 5 always allow HD. Those two states need Play Services, a ready sync
     * manager and the "hd" feature on the device's user. A false result also shows a toast.
     */
    public boolean canUseHd() {
        boolean status;
        if (device.state != 2 && device.state != 5) {
            status = true;
        } else if (DeviceInfo.canUsePlayServices() && DeviceSyncManager.getInstance().isReady()) {
            status = DeviceSyncManager.getInstance().hasFeature(device.userId, "hd");
        } else {
            status = false;
        }
        if (!status) {
            BaseApplication.showToastRes(R.string.hd_not_supported);
        }
        return status;
    }

    void saveLayoutPositions() {
        // Only the first call records positions, so later layouts with the bars moved off screen
        // cannot overwrite the resting values.
        if (layoutSaved) return;
        layoutSaved = true;
        bottomBarY = bottomBar.getY();
        leftBarY = _leftBar.getY();
    }

    void onGlobalLayoutDone() {
        layoutLeftBar();
    }

    @OnClick(R.id.image_hd)
    void OnImageHDClick() {
        AppAnalytics.logEnabledEvent("ICON_HD_VIDEO", DeviceInfo.hasHdPurchase());
        showHdDialog();
    }

    @OnClick(R.id.stop_call_bt)
    void OnStopCallClick() {
        onBackPressed();
    }

    void enterPictureInPicture() {
        // Calls the superclass leave hint before entering PiP with a square 1:1 aspect ratio.
        super.onUserLeaveHint();
        enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(1, 1)).build());
    }

    private void showCameraErrorDialog() {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(this);
        dialog.setTitle(R.string.camera_error_title);
        dialog.setMessageResId(R.string.camera_error_message);
        dialog.setPositiveButtonRes(R.string.ok, null);
        // Shown only while the activity is active, so a camera error that arrives late does not
        // open a dialog on a finishing screen.
        dialog.showIfActive(this);
    }

    private void confirmLeaveCall(ConfirmDialog alert, DialogInterface dialog, int which) {
        alert.dismiss();
        Preference.dismissPipTip();

        enterPictureInPicture();
    }

    void onPushTalkNeverAskAgain() {
        AppLog.logTagged("PERMISSION", "onPushTalkNeverAskAgain");
        PermissionHelper.showPushTalkSettings(this);
    }

    void onPushTalkDenied() {
        AppLog.logTagged("PERMISSION", "onPushTalkDenied");
        PermissionHelper.showPushTalkSettings(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionHelper, which handles the push-to-talk permission
        // request made by the talk handler.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Turns on both audio send and push-to-talk, then posts the active state so the mic tip shows
     * and auto-hide is cancelled.
     */
    void startPushTalk() {
        app.setAudioSend(true);
        app.setPushToTalk(true);
        EventBus.post(new PushTalkStateEvent(true));
    }

    void showControls() {
        controlsVisible = true;
        // The bottom bar slides back to its saved Y. The left bar is only made visible at its
        // lowered offset, and toggleLeftBar slides it fully in.
        showBottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY);
        showBottomBarAnimator.start();
        _leftBar.setNightVisionVis(nightVisionSbVisibility);
        _leftBar.setY(leftBarY + _leftBar.getHeight());
        ViewUtils.setVisibleOrGone(_leftBar, true);
    }

    void hideControls() {
        controlsVisible = false;
        // The bottom bar slides down by its own height. The night-vision slider state is saved
        // before it is forced invisible, so showControls can restore it.
        hideBottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBarY + bottomBar.getHeight());
        hideBottomBarAnimator.start();

        nightVisionSbVisibility = _leftBar.getNightVisionSbVis();
        _leftBar.setNightVisionVis(View.INVISIBLE);
        ViewUtils.setVisibleOrGone(_leftBar, false);
    }

    void hideHdAndPipIcons() {
        ViewUtils.setVisibleOrGone(_imageHD, false);
        ViewUtils.setVisibleOrGone(_imagePIP, false);
    }

    void showHdAndPipIcons() {
        ViewUtils.setVisibleOrGone(_imageHD, true);
        ViewUtils.setVisibleOrGone(_imagePIP, true);
    }

    /**
     * The base class never reports sending, so the onStop and onRestart video-send commands apply
     * only when a subclass overrides this.
     */
    boolean isVideoSending() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The device is saved so onCreate can restore it ahead of the intent extras after
        // recreation.
        outState.putParcelable("KEY_DEVICE", device);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DeviceSyncManager.getInstance().refreshDevice(device);

        sendVideoStatus();

        // With the base isPipSupported returning false, the setup dialog opens only in subclasses
        // that report PiP support.
        if (isPipSupported()) showSetupDialog();
    }

    void sendVideoStatus() {
        DeviceSyncManager.getInstance().updateActivity(device, "video");
    }

    void saveLastCallInfo() {
        if (device == null) {
            return;
        }
        // Stores the callee jid with wall-clock time; nothing is written when there is no device.
        Preference.putStringPref("PREF_LAST_CALLEE_JID", device.jid);
        Preference.putLongPref("PREF_LAST_CALL_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Turns video send back on when returning to the activity; it mirrors the disable in
        // onStop.
        if (isVideoSending()) {
            RemoteCommand.sendCommandTo(device.jid, "enablevideosend\n");
        }
    }

    protected void onVideoStarted() {
    };

    protected void onVideoSendStopped() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logError("BaseVideoActivity.onStop");
        // Clearing the flag here means only the one stop that follows a back press is skipped.
        if (finishedByBack) {
            finishedByBack = false;
            return;
        }
        if (isVideoSending()) {
            app.stopRecording();
            RemoteCommand.sendCommandTo(device.jid, "disablevideosend\n");
        }
    }

    void startCall() {
        AppLog.logInfo("CallActivity startCall");
        // A missing device or jid aborts the call; the analytics flag tells the two cases apart.
        if (device == null || device.jid == null) {
            AppAnalytics.logEnabledEvent("ERR_CALL_START", device == null);
            return;
        }
        setupRemoteSurface();
        app.startCall(device.jid, startCallOnCreate);
    }

    void setupRemoteSurface() {
        // Both -1 values are MATCH_PARENT, so the surface fills the remote container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        remoteSurface = ViERenderer.CreateRenderer(this);

        if (remoteSurface == null) {
            AppAnalytics.logSimpleEvent("ERR_CREATE_SURFACE");
        } else {
            try {

                // The native surface is handed over on a worker thread, while the view work below
                // stays on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ViEAndroidJavaAPIPlayFile.get().SetRemoteSurface(remoteSurface);
                    }
                }).start();

                // The surface stays black until hideLoadingRunnable makes it transparent. Any
                // earlier surface in the container is removed first.
                remoteSurface.setBackgroundColor(Color.BLACK);
                _remoteCtn.removeAllViews();
                _remoteCtn.addView(remoteSurface, layoutParams);
            } catch (Exception e) {
                AppAnalytics.logSimpleEvent("ERR_SURFACE_ADDVIEW");
                ErrorReporter.reportError(e);
            }
        }
        // The screen is kept on even when the renderer could not be created; cleanup clears this.
        Navigator.keepScreenOn(this);
    }

    void startCallWhenIdle() {
        AppAnalytics.logEvent("CALL");
        // A call is started only when the app reports it neither active nor started; otherwise the
        // duplicate attempt is only logged.
        if (!app.isCallActive() && !app.isCallStarted()) {
            startCall();
        } else {
            AppAnalytics.logEnabledLocalEvent("CALL_ALREADY_START", app.isCallActive(), app.isCallStarted());
        }
    }

    void layoutLeftBar() {
        ((ViewGroup.MarginLayoutParams) _leftBarWrapper.getLayoutParams()).leftMargin = AppConstants.padding;
        // Places the left bar one bar height below its saved Y, so it starts lowered until
        // toggled.
        _leftBar.setY(leftBarY + _leftBar.getHeight());
    }

    String formatElapsed(long startTime) {
        // Integer division drops partial seconds. For example, 61999 ms gives 61 s, so "1:01", and
        // seconds are always two digits.
        int elapsed = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
        int minutes = elapsed / 60;
        int seconds = elapsed % 60;
        return minutes + ":" + String.format(Locale.US, "%02d", seconds);
    }

    void removeHideControlsCallback() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    void toggleLeftBar() {

        if (_leftBar.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibleOrGone(_leftBar, true);
        }
        // A positive Y counts as lowered and slides back to the saved Y; otherwise the bar slides
        // down by its height.
        if (_leftBar.getY() > 0) {
            showLeftBarAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarY);
            showLeftBarAnimator.start();
        } else {
            hideLeftBarAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarY + _leftBar.getHeight());
            hideLeftBarAnimator.start();
        }
    }

    void cleanup(boolean endCallVideo) {
        // Runs once per call. cleanedUp is set only at the end, after the subclass hook, so the
        // hook sees the state before teardown.
        if (cleanedUp) return;
        AppLog.logInfo("CallActivity cleanup");

        cancelFaqPending();

        handler.removeCallbacks(localTimerTask);
        if (recAnimator != null) {
            recAnimator.cancel();
        }
        AppAnalytics.logSimpleEvent("CALL_END");

        saveLastCallInfo();

        removeHideControlsCallback();
        handler.removeCallbacks(hideLoadingRunnable);
        app.stopRecording();
        // Only the caller hangs up locally here, using the current reconnecting flag.
        if (!isCallee) app.hangupCallLocally(reconnecting);
        if (DeviceInfo.hasHdPurchase()) {
            handler.removeCallbacks(hdCheckRunnable);
        }

        Navigator.clearKeepScreenOn(this);
        // Subclasses get the endCallVideo flag from the caller; onDestroy and finishCallNow pass
        // true.
        onCallCleanup(endCallVideo);
        cleanedUp = true;
    }

    abstract void onCallCleanup(boolean endCallVideo);

    void showCallNotify() {
        if (device == null) return;
        // The notice and loading text appear only if the roster reports the device online.
        if (RosterManager.getInstance().isOnline(device.jid)) {
            ViewUtils.setVisibilityRaw(_bgCallNotifyTv, View.VISIBLE);
            ViewUtils.setVisibilityRaw(_loadingTv, View.VISIBLE);
        }
    }

    protected void showFaqDialog() {
        faqDialog = DialogFactory.createDefaultDialog(this);

        String faqUrl = "https://guide.example/faq.html";
        // The span covers the address inside the formatted message, so the string resource must
        // contain it; indexOf would otherwise return -1.
        String message = BaseApplication.formatString(R.string.faq_dialog_text, faqUrl);
        SpannableStringBuilder urlText = new SpannableStringBuilder(message);

        final Context activity = this;
        urlText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openUrl(activity, faqUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn blue and underlined instead of in the default link style.
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }
        }, message.indexOf(faqUrl), message.indexOf(faqUrl) + faqUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        faqDialog.setTitle(getResources().getText(R.string.info));
        faqDialog.setSpannedMessage(urlText);
        faqDialog.setPositiveButtonRes(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the prompt ends the call by way of onBackPressed.
                onBackPressed();
            }
        });

        faqDialog.showIfActive(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.logAnalytics("KeyEvent ----> " + event.getKeyCode() + "/" + event.getAction());
        // Key handling applies only on multi-camera devices, and any key there cancels the pending
        // auto-hide.
        if (DeviceInfo.supportsMultiCamera()) {
            removeHideControlsCallback();
            // Center release reveals hidden controls, and back release hides visible controls
            // instead of leaving. Both return false without passing the event to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (!controlsVisible) {
                    toggleControls();
                    return false;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (controlsVisible) {
                    hideControls();
                    return false;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hardware volume keys control the music stream during the call.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }

        Bundle bundle = getIntent().getExtras();
        // Intent extras are used only when the saved state gave no device, so a recreated activity
        // keeps its restored device.
        if (bundle != null && device == null) {
            device = bundle.getParcelable("com.HomeSafe.EXTRA_CONTACT");
            startCallOnCreate = bundle.getBoolean("com.HomeSafe.EXTRA_START");
        }

        if (device == null) {
            // Nothing was set up, so onDestroy has nothing to clean up (app is still null).
            cleanedUp = true;
            finish();
            return;
        }

        // Order matters: views and bottomBar first, then per-call UI state, then the online
        // notice. The subscriber and the FAQ timer are started last.
        onContentReady();

        initCallUi();

        showCallNotify();
        AppAnalytics.logSimpleEvent("CALL_CREATE");

        EventBus.register(eventListener);
        handler.postDelayed(faqRunnable, 5000);
    }

    protected void showDeviceBusy() {
        // Shows the device's user id, with its last character trimmed, before the unavailable
        // text.
        BaseApplication.showToastText(Nickname.trimLastChar(device.userId) + " " +
                getString(R.string.device_unavailable));
    }

    @Override
    protected void onDestroy() {
        // Any call still running is torn down before every pending post is dropped and the
        // subscriber is unregistered.
        cleanup(true);
        AppAnalytics.logDebug("CALL");
        handler.removeCallbacks(saveDeviceRunnable);
        // A null token removes every callback and message still queued on the handler, including
        // timers, HD polling and delayed UI steps.
        handler.removeCallbacksAndMessages(null);

        EventBus.unregister(eventListener);

        _comboBanner.cancelCallbacks();
        super.onDestroy();
    }

    /**
     * Sends the audio toggle to the device as a newline-terminated command; this is the path used
     * outside dualVideo mode.
     */
    protected void setAudioSend(boolean enabled) {
        RemoteCommand.sendCommandTo(device.jid, enabled ? "enableaudiosend\n"
                : "disableaudiosend\n");
    }

    void toggleControls() {
        if (!controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }

    public void finishCallNow() {
        finishCall(true);
    }

    public void finishCall(boolean endCallVideo) {
        // Sets reconnecting to true before cleanup, so the local hangup in cleanup receives true.
        reconnecting = true;
        cleanup(endCallVideo);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Marks the exit so the following onStop does not send disablevideosend again.
        finishedByBack = true;
        finishCallNow();
    }

    void showHdDialog() {
        ConfirmDialog alert = DialogFactory.createDefaultDialog(this);
        // The title and message depend on the HD purchase. Without it, the message also depends on
        // whether the HD SKU is valid.
        int titleRes = DeviceInfo.hasHdPurchase() ? R.string.premium_advanced_title : R.string.enable_hd_title;
        alert.setTitle(titleRes);
        int messageRes;
        if (DeviceInfo.hasHdPurchase()) {
            messageRes = R.string.enable_hd_flash_details;
        } else {
            if (PurchaseManager.getInstance().isSkuValid("c_hd")) {
                messageRes = R.string.enable_hd_details;
            } else {
                messageRes = R.string.premium_info;
            }
        }
        alert.setMessageResId(messageRes);

        alert.setPositiveButtonRes(R.string.apply, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button opens advanced settings with the HD flash flag when the SKU is valid,
                // otherwise the subscription screen. Either way the call activity then finishes,
                // and onDestroy tears the call down.
                if (PurchaseManager.getInstance().isSkuValid("c_hd")) {
                    Intent intent = new Intent(BaseVideoActivity.this, AdvancedSettingsActivity.class);
                    intent.putExtra("key_hd_flash", true);
                    startActivity(intent);
                } else {
                    Navigator.openSubscriptionWithPlan(BaseVideoActivity.this, 13,
                            PurchaseManager.getTypeId());
                }
                finish();
            }
        });
        alert.setNegativeButtonRes(R.string.cancel, null);
        alert.show();
    }
}
