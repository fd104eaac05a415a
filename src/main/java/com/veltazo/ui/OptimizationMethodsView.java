/*
 * Builds a settings panel of checkbox rows that guide the user to system settings: disabling
 * auto-reset, notification listener access, a voice assistant, ignoring battery optimizations and
 * drawing over other apps. The constructor inflates the layout, binds the rows, and labels and
 * attaches listeners only to the rows whose BatteryHelper or DeviceInfo checks pass. The static
 * on...Clicked methods are entry points for the listener classes and forward to private handlers
 * that open settings screens or confirm dialogs. Whenever the window regains focus, refreshStates
 * re-reads each state and updates the checkboxes.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BatteryHelper;
import com.veltazo.base.DeviceInfo;
import com.veltazo.main.settings.ButtonTextRow;

import autoreset.AutoResetChecker;
import listener.AssistCancelListener;
import listener.AssistConfirmListener;
import listener.AutoResetCancelListener;
import listener.AutoResetConfirmListener;
import listener.DisableAutoResetListener;
import listener.NotifAccessListener;
import listener.VoiceAssistListener;
import listener.WhitelistListener;

import app.ringtone.ConfirmDialog;

import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

public class OptimizationMethodsView extends LinearLayout {
    @BindView(R.id.whitelistRow)
    ButtonTextRow whitelist;
    @BindView(R.id.disableAutoReset)
    ButtonTextRow disableAutoReset;
    @BindView(R.id.notifAccess)
    ButtonTextRow notifAccess;
    @BindView(R.id.voiceAssist)
    ButtonTextRow voiceAssit;
    @BindView(R.id.drawOver)
    ButtonTextRow drawOver;

    public OptimizationMethodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppLog.logError("OptimizationMethodsView.init");

        // The layout must be inflated into this view before ButterKnife.bind; otherwise the row
        // ids are not found and binding fails.
        View.inflate(getContext(), R.layout.optimization_method_view, this);
        ButterKnife.bind(this);


        // A row is configured only when its check passes, and the visibility call that follows
        // hides it otherwise, so an unconfigured row is not shown.
        if (BatteryHelper.isWhitelistFeatureAllowed()) {
            disableAutoReset.setTitle(R.string.disable_auto_reset);
            disableAutoReset.setSubtitle(R.string.optional);
            disableAutoReset.setImageVis(false);
            disableAutoReset.setCheckboxVis(true);
            disableAutoReset.setOnClickListener(new DisableAutoResetListener(this));
        }
        ViewUtils.setVisibleOrGone(disableAutoReset, BatteryHelper.isWhitelistFeatureAllowed());

        if (BatteryHelper.hasNotificationListenerSettings()) {
            notifAccess.setTitle(R.string.enable_notification_listener);
            notifAccess.setSubtitle(R.string.required);
            notifAccess.setImageVis(false);
            notifAccess.setCheckboxVis(true);
            notifAccess.setOnClickListener(new NotifAccessListener(this));
            ViewUtils.setVisibleOrGone(notifAccess, true);
            // notifAccess starts without a divider; the whitelist block below turns it back on
            // when the whitelist row is also shown.
            notifAccess.hideDivider();
        } else {
            ViewUtils.setVisibleOrGone(notifAccess, false);
        }

        if (BatteryHelper.isWhitelistSupported()) {
            voiceAssit.setTitle(R.string.install_voice_assist);
            voiceAssit.setSubtitle(R.string.voice_assist_subtitle);
            voiceAssit.setImageVis(false);
            voiceAssit.setCheckboxVis(true);
            voiceAssit.setOnClickListener(new VoiceAssistListener(this));
        }
        ViewUtils.setVisibleOrGone(voiceAssit, BatteryHelper.isWhitelistSupported());

        // isWhitelistEnabled gates this row, while isWhitelistSupported gates the voice assistant
        // row; refreshStates repeats the same checks, so both places must stay in step.
        if (BatteryHelper.isWhitelistEnabled()) {
            whitelist.setTitle(R.string.disable_battery_optimizations);
            whitelist.setSubtitle(R.string.recommended);
            whitelist.setImageVis(false);
            whitelist.setCheckboxVis(true);
            whitelist.setOnClickListener(new WhitelistListener(this));
            ViewUtils.setVisibleOrGone(whitelist, true);
            whitelist.hideDivider();
            if (notifAccess.getVisibility() == VISIBLE) {        //if notifAccess is shown then divider is needed.
                notifAccess.setDividerVis(true);
            }
        } else {
            ViewUtils.setVisibleOrGone(whitelist, false);
        }

        // The overlay row is configured even when hidden; when DeviceInfo.disabled is true, the
        // row is gone and its checkbox is turned off.
        boolean drawOverVisibility = !DeviceInfo.disabled;

        ViewUtils.setVisibleOrGone(drawOver, drawOverVisibility);
        drawOver.setTitle(R.string.anotherApps);
        drawOver.setSubtitle(R.string.draw_over_subtitle);
        drawOver.setImageVis(false);
        drawOver.setCheckboxVis(!DeviceInfo.disabled);
        drawOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system overlay-permission screen for this app, addressed by a package:
                // URI built from the app id.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + DeviceInfo.getAppId()));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Static entry points for the listener classes. The Context and DialogInterface forms serve
     * dialog buttons, and the view forms serve row clicks; each one forwards to a private handler.
     */
    public static void onDismissDialogClicked(DialogInterface d, int which) {
        dismissDialog(d, which);
    }

    public static void onAutoResetConfirmClicked(Context context, DialogInterface d, int which) {
        performAutoReset(context, d, which);
    }

    public static void onDisableAutoResetClicked(OptimizationMethodsView view, View clickedView) {
        view.onAutoResetRowClicked(clickedView);
    }

    /**
     * Routes the notification access row to the notification listener settings screen through
     * openAutoResetSettings.
     */
    public static void onNotifAccessClicked(OptimizationMethodsView view, View clickedView) {
        view.openAutoResetSettings(clickedView);
    }

    public static void onVoiceAssistClicked(OptimizationMethodsView view, View clickedView) {
        view.onAssistRowClicked(clickedView);
    }

    public static void onWhitelistClicked(OptimizationMethodsView view, View clickedView) {
        view.openWhitelistSettings(clickedView);
    }

    public static void onAssistConfirmClicked(Context context, DialogInterface d, int which) {
        confirmAssistStep(context, d, which);
    }

    public static void onCancelDialogClicked(DialogInterface d, int which) {
        cancelDialog(d, which);
    }

    private void onAutoResetRowClicked(View v) {
        showAutoResetDialog();
    }

    private void openAutoResetSettings(View v) {
        BatteryHelper.openNotificationListenerSettings(getContext());
    }

    private void onAssistRowClicked(View v) {
        showAssistDialog();
    }

    private void openWhitelistSettings(View v) {
        BatteryHelper.showWhitelistDialog(getContext());
    }

    /**
     * Opens this app's settings page and then closes the dialog.
     */
    private static void performAutoReset(Context context, DialogInterface dialogInterface, int i) {
        Navigator.openAppSettings(context);
        dialogInterface.dismiss();
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void confirmAssistStep(Context context, DialogInterface dialogInterface, int i) {
        AssistStepView.openAssistSettings(context);
        dialogInterface.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Gaining focus again, for example after returning from a settings screen, triggers a refresh
     * so the checkboxes reflect changes made there.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshStates();
        }
    }

    /**
     * The dialog body is an AutoResetView. setCancelable(false) leaves only its buttons to close
     * it. showIfActive needs an Activity, so the view's context must be one, or the cast throws
     * ClassCastException.
     */
    void showAutoResetDialog() {
        final Context context = getContext();
        ConfirmDialog autoResetDialog = DialogFactory.createCancelableDialog(context);

        autoResetDialog.setCancelable(false);

        AutoResetView content = new AutoResetView(context);
        autoResetDialog.setPaddedContent(content, 0);
        autoResetDialog.setNegativeButtonRes(R.string.ok, new AutoResetConfirmListener(context));
        autoResetDialog.setPositiveButtonRes(R.string.cancel, new AutoResetCancelListener());
        autoResetDialog.showIfActive((Activity) context);
    }

    /**
     * Built like showAutoResetDialog but left cancelable, with an AssistStepView as content; the
     * same Activity cast applies.
     */
    void showAssistDialog() {
        final Context context = getContext();
        final ConfirmDialog assistDialog = DialogFactory.createCancelableDialog(context);
        AssistStepView content = new AssistStepView(context);
        assistDialog.setPaddedContent(content, 0);
        assistDialog.setNegativeButtonRes(R.string.ok, new AssistConfirmListener(context));
        assistDialog.setPositiveButtonRes(R.string.cancel, new AssistCancelListener());
        assistDialog.showIfActive((Activity) context);
    }

    /**
     * Updates only the rows the constructor set up, using the same checks, and leaves hidden rows
     * untouched. Each state is read fresh on every call; for example, whitelist becomes checked
     * once isIgnoringBatteryOptimizations returns true.
     */
    void refreshStates() {
        if (BatteryHelper.isWhitelistFeatureAllowed()) {
            boolean autoResetDisabled = AutoResetChecker.isAutoResetDisabled(getContext());
            disableAutoReset.setChecked(autoResetDisabled);
        }

        if (BatteryHelper.hasNotificationListenerSettings()) {
            notifAccess.setChecked(BatteryHelper.isNotificationListenerEnabled(getContext()));
        }

        if (BatteryHelper.isWhitelistSupported()) {
            voiceAssit.setChecked(AssistStepView.isAssistantSet());
        }

        if (BatteryHelper.isWhitelistEnabled()) {
            whitelist.setChecked(BatteryHelper.isIgnoringBatteryOptimizations(getContext()));
        }

        if (!DeviceInfo.disabled) {
            drawOver.setChecked(Settings.canDrawOverlays(getContext()));
        }
    }
}
