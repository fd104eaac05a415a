/*
 * Drives the on-screen side of a video call with one remote device: it gets the device from saved
 * state or the launching intent, builds the renderer surface, starts or restarts the call through
 * the application object, and tears it down once. Call, recording, permission, toggle and message
 * events reach it through an event-bus subscriber registered in onCreate and unregistered in
 * onDestroy, and each handler updates views or sends text commands to the device. A single
 * main-thread Handler schedules the one-second timers, the delayed reveal of the controls,
 * auto-hiding of the controls and periodic HD polling. The flags cleanedUp, callEnded and
 * backPressed order the teardown, and subclasses hook in through onPrepareContent, onCleanup,
 * isVideoSending, isPipSupported and the dual-video callbacks.
 */
package com.quarinor.call;

import android.animation.ObjectAnimator;
import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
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

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.ads.AdsManager;
import com.quarinor.ads.ComboBannerView;
import com.quarinor.base.AppSettings;
import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.base.VieApplication;
import com.quarinor.billing.BillingManager;
import com.quarinor.call.view.BaseCallBottomBar;
import com.quarinor.call.view.CallBottomBar;
import com.quarinor.call.view.CallLeftBar;
import com.quarinor.main.MainActivity;
import com.quarinor.main.devices.Device;
import com.quarinor.main.me.AdvancedSettingsActivity;

import java.util.Locale;

import ca.CallPermissions;
import ja.DeviceStatusStore;
import ja.RemoteConfig;
import k9.Analytics;
import l9.AccountSession;
import l9.AppFeatureFlags;
import l9.DeviceCommand;
import l9.DeviceNameUtils;
import l9.FeatureFlags;
import ma.AlertDialogBuilder;
import o9.CallController;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;
import p9.RotateEvent;
import p9.SwitchCameraEvent;
import p9.ToggleEvent;
import pa.BrowserUtils;
import pa.CrashLogger;
import pa.DialogFactory;
import pa.Logger;
import pa.StatusChecker;
import pa.ViewUtils;
import s9.CallAcceptedEvent;
import s9.CallStatusEvent;
import s9.CallTimeoutEvent;
import s9.EventBus;
import s9.MessageEvent;
import s9.MicStateEvent;
import s9.NoVideoDataEvent;
import s9.PushTalkEvent;
import s9.ReconnectEvent;
import s9.RecordingEvent;
import s9.VideoStateEvent;
import t9.NameFormatter;

public abstract class BaseVideoActivity extends VFragmentActivity {

    @BindView(R.id.window) ViewGroup _windowVw;
    @BindView(R.id.remote_container) FrameLayout _remoteCtn;
    @BindView(R.id.local_container) FrameLayout _localCtn;
    @BindView(R.id.left_bar) CallLeftBar _leftBar;
    @BindView(R.id.timer_tv) TextView _timerTv;
    @BindView(R.id.timer_tv2) TextView _timerTv2;
    @BindView(R.id.rec_iv) View _recIv;
    @BindView(R.id.image_hd) ImageView _imageHD;
    @BindView(R.id.image_pip) ImageView _imagePIP;
    @BindView(R.id.stop_call_bt) ImageButton _stopCallBt;
    @BindView(R.id.bottom_bar_wrapper) FrameLayout _bottomBarWrapper;
    @BindView(R.id.left_bar_wrapper) FrameLayout _leftBarWrapper;
    @BindView(R.id.loading_container) View _loadingContainer;
    @BindView(R.id.loading_tv) TextView _loadingTv;
    @BindView(R.id.loading_pb) View _loadingPb;
    @BindView(R.id.tip_press_talk) View _micTip;
    @BindView(R.id.comboBanner) protected ComboBannerView _comboBanner;
    @BindView(R.id.bg_call_notify_tv) TextView _bgCallNotifyTv;

    /**
     * The device being called; restored from saved state, read from the intent, or replaced by a
     * ReconnectEvent, and most handlers dereference it without a null check.
     */
    Device device;
    /**
     * Read from the intent extra only when the device also came from the intent, and passed to
     * app.startCall on each start or restart.
     */
    protected boolean startCallRequested;
    boolean isVideoCapable;
    BaseCallBottomBar bottomBar;

    SurfaceView remoteSurface;
    SurfaceView localSurface;
    /**
     * Set by onBackPressed so the onStop that follows the hang-up skips its video-pause logic,
     * then cleared there.
     */
    private boolean backPressed;

    boolean isCallee = false;


    /**
     * SystemClock.uptimeMillis bases for formatElapsedTime; callStartTime is reset each time a
     * RecordingEvent reports recording.
     */
    long callStartTime = 0L;
    long timer2StartTime = 0L;

    /**
     * Every delayed task in this activity runs on this Handler, so onDestroy can drop them all
     * with one removeCallbacksAndMessages(null).
     */
    Handler uiHandler = new Handler();
    boolean callEnded = false;

    VieApplication app;


    /**
     * Guards captureBarPositions so the resting Y values are recorded from the first completed
     * layout only.
     */
    boolean layoutReady;

    /**
     * Video/audio sending mode
     */
    boolean dualVideoMode = false;
    private ObjectAnimator recBlinkAnimator;


    /**
     * Night-vision visibility saved by hideControls and put back by showControls, since hiding
     * forces it to INVISIBLE.
     */
    int savedNightVisionVis;
    /**
     * Y positions of the bars when shown; the hidden position is this value plus the bar's height,
     * so the bar slides down out of view.
     */
    float barRestingY;
    float leftBarRestingY;
    ObjectAnimator bottomBarShowAnimator;
    ObjectAnimator bottomBarHideAnimator;
    ObjectAnimator leftBarShowAnimator;
    ObjectAnimator leftBarHideAnimator;

    CallController callController;
    /**
     * Makes cleanup run at most once; bindDevice and the reopen-app restart path clear it so a
     * later cleanup runs again.
     */
    boolean cleanedUp;

    boolean controlsVisible = true;

    /**
     * Ensures CALL_ACCEPTED2 is logged once per bound device even if several CallAcceptedEvents
     * arrive.
     */
    boolean callAcceptReported = false;

    /**
     * Hands the device back to MainActivity before finishing; any pending post of it is removed in
     * onDestroy.
     */
    private Runnable returnToMainRunnable = new Runnable() {
        @Override
        public void run() {
            MainActivity.currentDevice = device;
            finish();
        }
    };

    /**
     * Reposts itself every second until removed, so the label keeps counting until cleanup, a
     * stop-recording event or onDestroy removes it.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            _timerTv.setText(formatElapsedTime(callStartTime));
            uiHandler.postDelayed(this, 1000);
        }
    };

    Runnable timer2Runnable = new Runnable() {
        @Override
        public void run() {
            _timerTv2.setText(formatElapsedTime(timer2StartTime));
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Every handler here uses the onEventMainThread name, so each runs on the UI thread and can
     * touch views and the Handler directly.
     */
    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        // Switches to the device in the event and restarts the call without calling cleanup, so
        // cleanedUp and the recording timer are left as they are; HD polling is stopped and
        // restarted only after the next accept.
        public void onEventMainThread(ReconnectEvent event) {
            device = event.device;
            Logger.logInfo("reconnect to: " + device.jid + " reason: " + event.reason);
            Analytics.logEventValue("CALL_RECONNECT", event.reason);
            ViewUtils.setVisibility(_loadingPb, View.VISIBLE);
            app.setCallEnded(callEnded);
            hideHdAndPip();

            if (FeatureFlags.isHdSupported()) {
                uiHandler.removeCallbacks(hdCheckRunnable);
            }

            startCall();
            _leftBar.refreshState();
        }

        // A press only asks for the microphone permission; a release turns audio off only if the
        // permission was already granted, so a release after a denied request does nothing.
        public void onEventMainThread(PushTalkEvent event) {
            Analytics.logToggleEvent("PUSH_TALK", event.isPressed());
            if (event.isPressed()) {
                PermissionsHelper.requestPushTalk(BaseVideoActivity.this);
            } else if (CallPermissions.isPermissionGranted()) {
                app.setAudioSending(false);
                app.setPushTalkActive(false);
                EventBus.post(new MicStateEvent(false));
            }
        }

        public void onEventMainThread(MicStateEvent event) {
            if (event.enabled) {
                cancelHdCheck();
                _micTip.setVisibility(View.VISIBLE);
            } else {
                _micTip.setVisibility(View.GONE);
            }
        }


        // The null check on _timerTv skips the event before the views are bound.
        public void onEventMainThread(RecordingEvent event) {
            if (_timerTv == null) return;

            // The blink animator is built lazily once and reused: alpha 1 to 0.4 to 1 over 1000
            // ms, with repeat count -1 meaning it repeats until cancelled.
            if (recBlinkAnimator == null) {
                recBlinkAnimator = ObjectAnimator.ofFloat(_recIv, "alpha", 1.0f, 0.4f, 1.0f);
                recBlinkAnimator.setDuration(1000);
                recBlinkAnimator.setRepeatCount(-1);
            }

            // Starting resets the timer base and shows 0:00, and the first tick is posted a second
            // later so the label reads 0:01 at that point.
            if (event.recording) {
                cancelHdCheck();
                ViewUtils.setVisible(_recIv, true);
                ViewUtils.setVisible(_timerTv, true);
                callStartTime = SystemClock.uptimeMillis();
                _timerTv.setText("0:00");
                uiHandler.postDelayed(timerRunnable, 1000);

                recBlinkAnimator.start();
            } else {
                ViewUtils.setVisible(_recIv, false);
                ViewUtils.setVisible(_timerTv, false);
                uiHandler.removeCallbacks(timerRunnable);
                recBlinkAnimator.cancel();
            }
        }

        public void onEventMainThread(AppSettings.AccessNotPermittedEvent event) {
            Logger.logInfo("Finishing call: AccessNotPermitted");
            hangUp();
        }

        // No data and timeout only log and cancel pending ads; they do not end the call.
        public final void onEventMainThread(NoVideoDataEvent event) {
            Logger.logInfo("CallActivity got NoVideoDataEvent %d", event.count);
            Analytics.logEvent("ERR_CALL_NODATA");

            AdsManager.getInstance().cancel();
        }

        public final void onEventMainThread(AppSettings.DeviceSelectedEvent event) {
            if (device == null) return;
            callController.setDevice(device);
        }

        public final void onEventMainThread(CallTimeoutEvent event) {
            Logger.logInfo("CallActivity CallTimeoutEvent");

            AdsManager.getInstance().cancel();
        }

        public final void onEventMainThread(VideoStateEvent event) {
            if (!event.enabled) {
                callController.onVideoStateChanged();
            }
        }

        public final void onEventMainThread(RotateEvent event) {
            ViERenderer.Rotate();
        }

        // Timeline after acceptance: at 1800 ms the loading overlay hides and the bottom bar, HD
        // and PiP icons appear; 4000 ms after that the controls auto-hide; 5000 ms after the
        // reveal the first HD poll runs if HD is enabled and allowed.
        public final void onEventMainThread(CallAcceptedEvent event) {
            if (!callAcceptReported) {
                callAcceptReported = true;
                Analytics.logEventValue("CALL_ACCEPTED2", StatusChecker.getCallType(isVideoCapable));
            }
            uiHandler.postDelayed(hideLoadingRunnable, 1800);

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setVisible(_bottomBarWrapper, true);
                    uiHandler.postDelayed(hideControlsRunnable, 4000);
                    ViewUtils.setVisible(_imageHD, true);
                    if (isPipSupported()) {
                        ViewUtils.setVisible(_imagePIP, true);
                    }

                    // canEnableHd is evaluated only when HD is supported and shows a toast when it
                    // returns false.
                    if (FeatureFlags.isHdSupported() && canEnableHd()) {
                        uiHandler.postDelayed(hdCheckRunnable, 5000);
                    }
                }
            }, 1800);
        }

        // Only status codes 3, 6, 7 and 8 are handled; any other status is ignored.
        public final void onEventMainThread(CallStatusEvent event) {
            if (event.getStatus() == 3) {
                // The dialog's button hangs up, but media is stopped and the loading overlay
                // removed right away, before the user answers.
                CallPermissions.showPermissionDialog(BaseVideoActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BaseVideoActivity.this.hangUp();
                    }
                });
                cleanup(true);
                Analytics.logEvent("DIALOG_NO_PERM", 1);
                uiHandler.post(hideLoadingRunnable);

            } else if (event.getStatus() == 6) {
                // Confirming sends a foreground command to the device, then after 1000 ms tears
                // the call down and restarts it; cleanedUp is cleared after cleanup so the next
                // cleanup runs again.
                CallPermissions.showOpenAppDialog(BaseVideoActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ResourceUtils.showToast(R.string.opening_app_on_remote_device);
                        dialog.dismiss();
                        DeviceCommand.send(device.jid, "foreground");
                        Analytics.logEvent("BUTTON_OPEN_APP", 1);

                        BaseVideoActivity.this.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseVideoActivity.this.cleanup(true);
                                cleanedUp = false;

                                startCall();
                            }
                        }, 1000);
                    }
                });
                Analytics.logEvent("DIALOG_NO_PERM", 2);
            } else if (event.getStatus() == 7) {
                ResourceUtils.showToast(R.string.grant_camera_permission);
            } else if (event.getStatus() == 8) {
                ResourceUtils.showToast(R.string.grant_mic_permission);
            }
        }



        public void onEventMainThread(CallActivity.ToggleLeftBarEvent event) {
            toggleLeftBar();
        }

        public void onEventMainThread(CallActivity.HideLeftBarEvent event) {
            _leftBar.resetLayout();
        }

        // Each toggle is logged, then routed either to the local app pipeline or sent to the
        // device as a text command, depending on the type and on dualVideoMode.
        public void onEventMainThread(ToggleEvent event) {
            Logger.logInfo("ToggleEvent:%s %b", event.type, event.enabled);
            Analytics.logToggleEvent(event.type.name(), event.enabled);
            switch (event.type) {
                case FLASH:
                    DeviceCommand.send(device.jid, event.enabled ? "enableflash" : "disableflash");
                    break;
                case NIGHT_VISION:
                    app.setNightVision(device.jid, event.enabled);
                    break;
                case LONG_EXPOSURE:
                    DeviceCommand.send(device.jid, event.enabled ? "enablelongexposure" : "disablelongexposure");
                    break;
                case AUDIO:
                    // In dual-video mode audio and video are switched in the local app; otherwise
                    // a command asks the remote device to start or stop sending.
                    if (dualVideoMode) {
                        app.setAudioSending(event.enabled);
                    } else {
                        setAudioSending(event.enabled);
                    }
                    break;
                case VIDEO:
                    if (dualVideoMode) {
                        app.setVideoSending(event.enabled);
                        if (event.enabled) {
                            onDualVideoStarted();
                            app.startDualVideo();
                        } else {
                            onDualVideoStopped();
                            app.stopDualVideo();
                        }
                    } else {
                        DeviceCommand.send(device.jid, event.enabled ? "enablevideosend\n" : "disablevideosend\n");
                    }
                    break;
                case HANGUP:
                    // Hang-up goes through onBackPressed so backPressed is set before the activity
                    // finishes.
                    onBackPressed();
                    break;
            }
        }


        // Parses the incoming message into a command name; unknown names are ignored, and
        // devicebusy shows a toast and ends the call.
        public final void onEventMainThread(MessageEvent event) {
            DeviceCommand deviceCommand = DeviceCommand.parse(event.message);
            String cmd = deviceCommand.name;
            if ("cameraerror".equals(cmd)) {
                showRemoteCameraError();

            } else if ("ack".equals(deviceCommand.name)) {
                callController.onAck(event.source, device);

            } else if ("devicebusy".equals(cmd)) {
                showUserUnavailable();
                BaseVideoActivity.this.hangUp();
            }
        }

        // In dual-video mode the local camera switches; otherwise a switch request goes to the
        // peer JID when this side is the callee, or to the called device when it is the caller.
        public void onEventMainThread(SwitchCameraEvent event) {
            Logger.logInfo("BaseVideoActivity.SwitchCameraEvent dualvideo %b, isCallee %b", dualVideoMode, isCallee);

            if (dualVideoMode) {
                app.switchCamera();
            } else {
                if (isCallee) {
                    VieApplication.sendCameraSwitch(app.getPeerJid());
                } else {
                    VieApplication.sendCameraSwitch(device.jid);
                }
            }
            ResourceUtils.showToast(R.string.switching_camera);
        }
    };

    /**
     * Turns the remote surface from the black set in setupRemoteRenderer to transparent once the
     * overlay is gone.
     */
    Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisible(_loadingContainer, false);
            if (remoteSurface != null) {
                remoteSurface.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };


    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            BaseVideoActivity.this.hideControls();
        }
    };

    View.OnClickListener windowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelHdCheck();
            toggleControls();
        }
    };

    /**
     * Removes only the pending auto-hide of the controls, so a tap, key, recording or microphone
     * event keeps the bars from hiding.
     */
    void cancelHdCheck() {
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Device types other than 2 and 5 always pass; those two pass only if iOS support is on, the
     * status store is loaded and remote config enables hd for the owner; otherwise a toast
     * explains and false is returned.
     */
    public boolean canEnableHd() {
        boolean iosChecked = device.type != 2 && device.type != 5;
        if (!iosChecked && FeatureFlags.isIosSupported() && DeviceStatusStore.getInstance().isLoaded()) {
             iosChecked = RemoteConfig.getInstance().isFeatureEnabled(device.ownerId, "hd");
        }

        if (!iosChecked) {
            ResourceUtils.showToast(R.string.feature_not_support_ios);
        }

        return iosChecked;

    }

    /**
     * Polls the video status every 5000 ms; the reply must have at least three space-separated
     * fields, and the second is read as the width.
     */
    Runnable hdCheckRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                String str = DeviceCommand.query("get_video_status");
                if (!TextUtils.isEmpty(str)) {
                    String[] params = str.split(" ");
                    if (params != null && params.length > 2) {
                        int width = Integer.valueOf(params[1]);
                        // A width under 360 is tolerated once: the first low reading clears
                        // hdQualityChecked and polling continues; the next low reading shows the
                        // low-quality toast and returns without reposting, which ends polling.
                        // Example: 320 then 320 gives one repost and then the toast.
                        if (width < 360) {
                            if (!hdQualityChecked) {
                                Analytics.logEvent("CALL_HD_LOW_QUALITY");
                                ResourceUtils.showToast(R.string.hd_video_low_quality);

                                return;
                            } else {
                                hdQualityChecked = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            uiHandler.postDelayed(BaseVideoActivity.this.hdCheckRunnable, 5000);
        }
    };

    /**
     * Starts true and is cleared by the first low-width reading; nothing shown here sets it back.
     */
    boolean hdQualityChecked = true;

    /**
     * Base answer is no; used unboxed in if-tests in onStart and after call acceptance.
     */
    public Boolean isPipSupported() {
        return Boolean.FALSE;
    }

    /**
     * Every hang-up path (the stop button, back key, HANGUP toggle) comes through here so onStop
     * can tell a deliberate exit from backgrounding.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        hangUp();
    }

    @OnClick(R.id.image_hd)
    void OnImageHDClick() {
        Analytics.logBoolEvent("ICON_HD_VIDEO", FeatureFlags.isHdSupported());
        showHdDialog();
    }

    @OnClick(R.id.stop_call_bt)
    void OnStopCallClick() {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Saved state wins; the intent is read only if no device was restored, so a recreated
        // activity keeps the device it had rather than the one in the original intent.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && device == null) {
            device = extras.getParcelable("com.HomeSafe.EXTRA_CONTACT");
            startCallRequested = extras.getBoolean("com.HomeSafe.EXTRA_START");
        }

        // Without a device there is nothing to call; returning here also skips onPrepareContent,
        // so app stays null and onDestroy skips cleanup.
        if (device == null) {
            finish();
            return;
        }

        // Views, app and controller must exist before bindDevice uses them, and the subscriber is
        // registered last.
        onPrepareContent();
        bindDevice();
        updateCallNotifyVisibility();

        Analytics.logEvent("CALL_CREATE");
        EventBus.register(eventListener);
    }

    @Override
    protected void onPrepareContent() {
        app = (VieApplication)getApplication();
        callEnded = false;
        callController = new CallController();

        _windowVw.setOnClickListener(windowClickListener);
        // A one-shot listener: it removes itself on the first layout, when bar sizes and positions
        // are known, then records resting positions and places the left bar.
        _windowVw.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListener(_windowVw, this);
                captureBarPositions();
                updateLayout();
            }
        });


        _imageHD.setImageResource(FeatureFlags.isHdSupported() ? R.drawable.ic_hd : R.drawable.ic_sd);

        bottomBar = new CallBottomBar(this);
        _bottomBarWrapper.addView((View)bottomBar);
    }

    /**
     * Records resting Y values once, since later reads could catch a bar mid-animation or already
     * moved off-screen.
     */
    void captureBarPositions() {
        if (layoutReady) return;
        layoutReady = true;

        barRestingY = bottomBar.getY();
        leftBarRestingY = _leftBar.getY();
    }

    void updateLayout() {
        positionLeftBar();
    }

    /**
     * Applies the configured left margin and parks the left bar one bar-height below its resting
     * Y, the same hidden position used by the show and hide paths.
     */
    void positionLeftBar() {

        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)_leftBarWrapper.getLayoutParams();
        lp.leftMargin = AppFeatureFlags.LEFT_BAR_MARGIN;

        View leftBarView = _leftBar;
        leftBarView.setY(leftBarRestingY + leftBarView.getHeight());
    }

    /**
     * Resets per-call state for the device: controls shown, cleanup allowed, acceptance not yet
     * logged; only the caller side clears the remote device status.
     */
    void bindDevice() {
        getSupportActionBar().setTitle(DeviceNameUtils.getDeviceName(device.jid));
        isVideoCapable = device.isOnline();

        _toolbar.setVisibility(View.GONE);

        bottomBar.setDevice(device);
        controlsVisible = true;
        cleanedUp = false;
        callAcceptReported = false;

        _leftBar.setUser(device);

        if (!isCallee) {
            RemoteConfig.getInstance().setDeviceStatus(device, "");
        }
    }

    void updateCallNotifyVisibility() {
        // Show "Calling xxxx" on loading view if device should notify when call
        if (device != null && AppSettings.getInstance().shouldNotifyCall(device.jid)) {
            ViewUtils.setVisibility(_bgCallNotifyTv, View.VISIBLE);
            ViewUtils.setVisibility(_loadingTv, View.VISIBLE);
        }
    }


    /**
     * Both the denied and never-ask-again outcomes send the user to the app's system settings.
     */
    void onPushTalkDenied() {
        Logger.logWithTag("PERMISSION", "onPushTalkDenied");
        CallPermissions.openAppSettings(this);
    }

    void onPushTalkNeverAskAgain() {
        Logger.logWithTag("PERMISSION", "onPushTalkNeverAskAgain");
        CallPermissions.openAppSettings(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_DEVICE", device);
        super.onSaveInstanceState(outState);
    }

    /**
     * Forwards the result so PermissionsHelper can act on the push-to-talk request made from the
     * PushTalkEvent handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onResult(this, requestCode, grantResults);
    }


    /**
     * Each start reports the device as in video and, where PiP is supported, may show the one-time
     * PiP prompt.
     */
    @Override
    protected void onStart() {
        super.onStart();
        RemoteConfig.getInstance().onStartDevice(device);
        reportVideoState();

        if (isPipSupported()) {
            showPipPrompt();
        }
    }

    /**
     * On a normal trip to the background, video sending is paused locally and on the device;
     * onRestart re-enables it on the device. Here isVideoSending returns false, so both branches
     * act only where it is overridden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug("BaseVideoActivity.onStop");

        if (backPressed) {
            backPressed = false;
            return;
        }

        if (isVideoSending()) {
            app.stopMedia();
            DeviceCommand.send(device.jid, "disablevideosend\n");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isVideoSending()) {
            DeviceCommand.send(device.jid, "enablevideosend\n");
        }
    }

    /**
     * Empty hooks that ToggleEvent calls right before starting or stopping dual video in the app.
     */
    protected void onDualVideoStarted() {
    }

    protected void onDualVideoStopped() {
    }


    /**
     * With volume-key control on, any key cancels the auto-hide. On key-up, DPAD_CENTER shows
     * hidden controls and BACK hides visible ones; returning false in those cases keeps the event
     * from super, so that BACK press does not hang up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Logger.logVerbose("KeyEvent ----> " + keyEvent.getKeyCode() + "/" + keyEvent.getAction());
        if (FeatureFlags.isVolumeKeyControlEnabled()) {
            cancelHdCheck();
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (!controlsVisible) {
                    toggleControls();
                    return false;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (controlsVisible) {
                    hideControls();
                    return false;
                }
            }
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * app is null only when onCreate finished early, so cleanup is skipped in that case.
     */
    @Override
    protected void onDestroy() {
        if (app != null) {
            cleanup(true);
        }

        Analytics.logScreenEnd("CALL");

        uiHandler.removeCallbacks(returnToMainRunnable);
        // Drops every pending task on the Handler, including the timers, HD polling and delayed
        // reveals, so none runs after destruction.
        uiHandler.removeCallbacksAndMessages(null);

        EventBus.unregister(eventListener);
        _comboBanner.cancelPendingTasks();
        super.onDestroy();


    }

    /**
     * Callback called when cleaning up activity. Superclass implementation does nothing.
     *
     * @param finishing is true if activity is finishing.
     */
    void onCleanup(boolean finishing) {
    }

    /**
     * Stops timers and animation, logs the end, saves the last callee, stops media and HD polling
     * and lets the screen turn off, then calls onCleanup. The finishing flag is passed only to
     * onCleanup.
     */
    void cleanup(boolean finishing) {
        if (cleanedUp) return;

        Logger.logInfo("CallActivity cleanup");

        uiHandler.removeCallbacks(timerRunnable);
        if (recBlinkAnimator != null) {
            recBlinkAnimator.cancel();
        }

        Analytics.logEvent("CALL_END");
        saveLastCallee();

        cancelHdCheck();
        uiHandler.removeCallbacks(hideLoadingRunnable);

        app.stopMedia();

        // Only the caller reports the end to the app, and callEnded says whether the user ended
        // the call (true when reached through endCall).
        if (!isCallee) {
            app.setCallEnded(callEnded);
        }

        if (FeatureFlags.isHdSupported()) {
            uiHandler.removeCallbacks(hdCheckRunnable);
        }

        BrowserUtils.allowScreenOff(this);

        onCleanup(finishing);

        cleanedUp = true;
    }


    /**
     * Stores the device JID and wall-clock time of this call in the account session.
     */
    void saveLastCallee() {
        if (device == null) return;
        AccountSession.putString("PREF_LAST_CALLEE_JID", device.jid);
        AccountSession.putLong("PREF_LAST_CALL_TIME", System.currentTimeMillis());
    }

    /**
     * The message depends on whether HD is supported, already purchased, or neither. Continue
     * either opens advanced settings with the HD flag or starts the billing flow, and in both
     * cases finishes this activity, whose onDestroy then cleans up.
     */
    void showHdDialog() {
        final AlertDialogBuilder dlg = DialogFactory.create(this);
        dlg.setTitle(FeatureFlags.isHdSupported() ? R.string.hd_video_dialog_title_2 : R.string.hd_video_dialog_title);
        int content;
        if (FeatureFlags.isHdSupported()) {
            content = R.string.hd_video_dialog_content_setting_2;
        } else if (BillingManager.getInstance().hasPurchased("c_hd")) {
            content = R.string.hd_video_dialog_content_setting;
        } else {
            content = R.string.hd_video_dialog_content_plan;
        }
        dlg.setMessage(content);
        dlg.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (BillingManager.getInstance().hasPurchased("c_hd")) {
                    Intent intent = new Intent(BaseVideoActivity.this, AdvancedSettingsActivity.class);
                    intent.putExtra("key_hd_flash", true);
                    BaseVideoActivity.this.startActivity(intent);
                } else {
                    BrowserUtils.startBillingFlow(BaseVideoActivity.this, 13, BillingManager.getPurchaseInfo());
                }

                finish();
            }
        });
        dlg.setNegativeButton(R.string.cancel, null);
        dlg.show();
    }

    /**
     * Aborts when the device or its JID is missing, logging which one. The renderer surface must
     * exist before the app starts the call.
     */
    void startCall() {
        Logger.logInfo("CallActivity startCall");

        if (device == null || device.jid == null) {
            Analytics.logBoolEvent("ERR_CALL_START", device == null);
            return;
        }

        setupRemoteRenderer();
        app.startCall(device.jid, startCallRequested);
    }

    /**
     * Starts the call unless one is already in progress or connecting.
     */
    void startCallIfIdle() {
        Analytics.logScreen("CALL");
        // Avoids starting a second call while one is in progress or connecting; in that case it
        // only logs both flags.
        if (!app.isCallInProgress() && !app.isCallConnecting()) {
            startCall();
        } else {
            Analytics.logTwoFlags("CALL_ALREADY_START", app.isCallInProgress(), app.isCallConnecting());
        }
    }

    void reportVideoState() {
        RemoteConfig.getInstance().setDeviceStatus(device, "video");
    }

    protected void showUserUnavailable() {
        ResourceUtils.showToastText(NameFormatter.format(device.ownerId) + " " + getString(R.string.user_not_available));
    }


    protected void setAudioSending(boolean on) {
        DeviceCommand.send(device.jid, on? "enableaudiosend\n" : "disableaudiosend\n");
    }


    public void hangUp() {
        endCall(true);
    }

    /**
     * callEnded is set before cleanup so the caller side reports a user-ended call; cleanup does
     * nothing if it already ran, but the activity still finishes.
     */
    public void endCall(boolean finish) {
        callEnded = true;
        cleanup(finish);

        finish();
    }

    /**
     * Makes a new renderer surface for each start and replaces whatever the remote container held.
     * The surface stays black until hideLoadingRunnable makes it transparent, and the screen is
     * kept on until cleanup allows it to turn off.
     */
    void setupRemoteRenderer() {
        ViewGroup.LayoutParams realParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        remoteSurface = ViERenderer.CreateRenderer(this);
        // A null surface is only logged; the call still starts without a remote view.
        if (remoteSurface == null) {
            Analytics.logEvent("ERR_CREATE_SURFACE");

        } else {
            try {
                ViEAndroidJavaAPIPlayFile.get().SetRemoteSurface(remoteSurface);
                remoteSurface.setBackgroundColor(Color.BLACK);

                _remoteCtn.removeAllViews();
                _remoteCtn.addView(remoteSurface, realParams);
            } catch (Exception e) {
                Analytics.logEvent("ERR_SURFACE_ADDVIEW");
                CrashLogger.logException(e);
            }
        }

        BrowserUtils.keepScreenOn(this);
    }

    /**
     * Base answer used by onStop and onRestart.
     */
    boolean isVideoSending() {
        return false;
    }

    /**
     * Turns on local audio sending and marks push-to-talk active, then posts a MicStateEvent so
     * the subscriber shows the microphone tip and cancels the auto-hide.
     */
    void startPushTalk() {
        app.setAudioSending(true);
        app.setPushTalkActive(true);
        EventBus.post(new MicStateEvent(true));
    }

    void hideHdAndPip() {
        ViewUtils.setVisible(_imageHD, false);
        ViewUtils.setVisible(_imagePIP, false);
    }

    void showHdAndPip() {
        ViewUtils.setVisible(_imageHD, true);
        ViewUtils.setVisible(_imagePIP, true);
    }

    /**
     * Slides the bottom bar down by its own height, saves and hides the night-vision control, and
     * hides the left bar without animation.
     */
    void hideControls() {
        controlsVisible = false;
        bottomBarHideAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barRestingY + bottomBar.getHeight());
        bottomBarHideAnimator.start();

        savedNightVisionVis = _leftBar.getNightVisionSbVis();
        _leftBar.setNightVisionVis(View.INVISIBLE);

        ViewUtils.setVisible(_leftBar, false);
    }

    /**
     * Restores the saved night-vision visibility and makes the left bar visible again at its
     * parked, off-screen position.
     */
    void showControls() {
        controlsVisible = true;
        bottomBarShowAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barRestingY);
        bottomBarShowAnimator.start();

        _leftBar.setNightVisionVis(savedNightVisionVis);
        _leftBar.setY(leftBarRestingY + _leftBar.getHeight());
        ViewUtils.setVisible(_leftBar, true);
    }

    void toggleControls() {
        if (!controlsVisible) {
            showControls();
        } else {
            hideControls();
        }
    }
    /**
     * A positive Y is taken as parked, so the bar slides up to its resting Y; otherwise it slides
     * down one bar-height.
     */
    void toggleLeftBar() {
        if (_leftBar.getVisibility() != View.VISIBLE) ViewUtils.setVisible(_leftBar, true);

        if (_leftBar.getY() > 0) {
            leftBarShowAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarRestingY);
            leftBarShowAnimator.start();
        } else {
            leftBarHideAnimator = ObjectAnimator.ofFloat(_leftBar, "y", leftBarRestingY + _leftBar.getHeight());
            leftBarHideAnimator.start();
        }
    }

    /**
     * Minutes are not padded and seconds are two digits, so 125 seconds after t gives 2:05; an
     * hour shows as 60:00.
     */
    String formatElapsedTime(long t) {
        int delta = (int) ((SystemClock.uptimeMillis() - t) / 1000);
        return (delta / 60) + ":" + String.format(Locale.US, "%02d", delta % 60);
    }

    private void showRemoteCameraError() {
        AlertDialogBuilder dlg = DialogFactory.create(this);
        dlg.setTitle(R.string.remote_camera_error_title);
        dlg.setMessage(R.string.remote_camera_error_text);
        dlg.setPositiveButton(R.string.ok, null);
        dlg.showIn(this);
    }

    private void onPipPromptConfirmed(AlertDialogBuilder dlg, DialogInterface dialog, int which) {
        dlg.dismiss();
        AccountSession.setPipPromptShown();
        enterPip();
    }

    /**
     * Requests picture-in-picture with a square 1:1 aspect ratio.
     */
    void enterPip() {
        super.onUserLeaveHint();
        PictureInPictureParams params = new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational(1, 1))
                .build();
        enterPictureInPictureMode(params);
    }

    /**
     * The prompt is marked shown before it appears, so it is offered once whether the user picks
     * PiP or dismisses it.
     */
    void showPipPrompt() {
        if (!AccountSession.isPipPromptNeeded()) return;

        AccountSession.setPipPromptShown();
        final AlertDialogBuilder dlg = DialogFactory.create(this);
        dlg.setTitle(R.string.pip_title);
        dlg.setMessage(R.string.pip_text);
        dlg.setPositiveButton(R.string.try_pip_mode, (dialog, which) -> onPipPromptConfirmed(dlg, dialog, which));
        dlg.setNegativeButton(R.string.ok, null);
        dlg.show();
    }

}
