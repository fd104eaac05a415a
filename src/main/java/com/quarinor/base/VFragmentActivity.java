/*
 * Base activity that prepares each screen in onCreate (app state setup, layout, status bar color,
 * view binding, toolbar) and guards the app with a PIN prompt. startedCount is static, so started
 * activities of every subclass with pinCheckEnabled are counted together. When the count rises
 * from zero the app is treated as foregrounded and the PIN dialog may be shown over a white cover
 * view; when it falls back to zero the app is treated as backgrounded. Wrong PIN entries post
 * command events at 5 and 15 attempts, and the fifteenth locks the app and shows a locked dialog.
 */
package com.quarinor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarinor.ui.CustomPwdView;

import core.AccountSession;
import core.FeatureFlags;

import events.CommandEvent;
import events.EventBus;

import statusbar.StatusBarUtils;

import tracking.Analytics;
import tracking.SessionTracker;

import utils.ErrorReporter;

public abstract class VFragmentActivity extends androidx.appcompat.app.AppCompatActivity {

    ViewGroup rootView;
    /**
     * Full-window white view added over the content while the PIN or locked dialog is up, hiding
     * the screen behind it.
     */
    View blankView;

    @BindView(R.id.toolbar)
    protected Toolbar _toolbar;
    @BindView(R.id.toolbar_user)
    protected TextView _toolbarUser;

    dialogs.AlertDialogBuilder pinDialog, lockedDialog;
    /**
     * Stays true until the correct PIN is entered, so a later foreground does not stack a second
     * PIN dialog.
     */
    private boolean pinDialogShown = false;
    /**
     * Subclasses that set this to false before onStart are left out of startedCount and never
     * trigger the PIN check.
     */
    protected boolean pinCheckEnabled = true;

    private void attachBlankView() {
        ViewGroup root = getRootView2();
        View v = getBlankView();

        // Skips the add when the cover is already attached, since adding a view that already has a
        // parent throws.
        if (v.getParent() == root) {
            return;
        }

        root.addView(v);
    }

    private View getBlankView() {
        if (blankView == null) {
            blankView = new View(this);
            blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            blankView.setBackgroundColor(Color.WHITE);
        }

        return blankView;
    }

    private ViewGroup getRootView2() {
        if (rootView == null) {
            rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        }

        return rootView;
    }

    protected ProgressDialog progressDialog;
    protected boolean started;

    protected static int startedCount = 0;

    public static boolean isAnyActivityStarted() {
        return startedCount > 0;
    }

    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyProcessDialog);
        }
    }

    private void showPinDialog() {
        attachBlankView();

        // The dialog is built once and reused. The input view is inflated fresh on every show, so
        // old text and error hints do not carry over.
        if (pinDialog == null) {
            pinDialog = new dialogs.AlertDialogBuilder(this, R.style.dialog_vbrook);

            WindowManager.LayoutParams lps = pinDialog.getWindow().getAttributes();
            lps.width = WindowManager.LayoutParams.MATCH_PARENT;
            pinDialog.getWindow().setAttributes(lps);
        }
        pinDialogShown = true;

        final View pinView = View.inflate(this, R.layout.view_password_input, null);
        final CustomPwdView passwordInput = pinView.findViewById(R.id.password);
        final TextView errMsgText = pinView.findViewById(R.id.err_hint);

        pinDialog.setCustomView(pinView, 0);

        pinDialog.setTitle(R.string.enter_pin_code);

        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);

        passwordInput.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onComplete() {
                String pass = passwordInput.getText();

                if (pass.equals(AccountSession.getPinCode())) {
                    FeatureFlags.onPinVerified(VFragmentActivity.this);

                    // Removing the cover first reveals the content as the dialog closes.
                    getRootView2().removeView(getBlankView());
                    pinDialog.dismiss();

                    pinDialogShown = false;
                    failedPinAttempts = 0;
                } else {
                    passwordInput.clear();

                    errMsgText.setText(R.string.invalid_pin_code);
                    pinView.startAnimation(shake);

                    // Pre-increment counts this miss before the test. The fifth wrong entry posts
                    // command 16 and counting continues. The fifteenth posts 17, locks the app,
                    // resets the count to 0 and swaps the PIN dialog for the locked dialog.
                    if (++failedPinAttempts == 5) {
                        EventBus.post(new CommandEvent(16));
                    }

                    // too many wrong attempts lock the app
                    if (failedPinAttempts == 15) {
                        EventBus.post(new CommandEvent(17));

                        AccountSession.setAppLocked(true);
                        failedPinAttempts = 0;

                        pinDialog.dismiss();
                        showLockedDialog();
                    }
                }
            }

            @Override
            public void onTextChanged(String pinCode) {
                super.onTextChanged(pinCode);
            }

            @Override
            public void onCleared() {
            }
        });

        FeatureFlags.prepareDialog(pinDialog);

        pinDialog.show();
    }

    public void hideKeyboard() {
        // Hides the keyboard 50 ms later on the main looper, after the current view work has run.
        // A null input manager is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }, 50);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The toolbar binding is optional, so both steps are skipped on layouts without it. The
     * navigation button closes the activity only when the toolbar has a navigation icon.
     */
    void setupToolbar() {
        if (_toolbar != null) {
            setSupportActionBar(_toolbar);
        }

        if (_toolbar != null && _toolbar.getNavigationIcon() != null) {
            _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract int getLayoutId();

    public boolean isStarted() {
        return started;
    }

    /**
     * Any exception is reported and swallowed, so onCreate continues to the layout step.
     */
    protected void setupAppState() {
        try {
            FeatureFlags.setupActivity(this);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Empty here. VPagerActivity overrides it to attach its adapter.
     */
    protected void onPrepareContent() {
    }

    public void showLoading() {
        showLoadingMessage(R.string.loading);
    }

    /**
     * msgStr is a string resource id resolved through ResourceUtils. The dialog is created on
     * first use and reused after that.
     */
    public void showLoadingMessage(int msgStr) {
        ensureProgressDialog();
        progressDialog.setMessage(ResourceUtils.getStringRes(msgStr));
        progressDialog.show();
    }

    /**
     * Adds window flags that keep the screen on, wake it, show the window over the lock screen and
     * dismiss the keyguard.
     */
    protected void setSecureFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    protected void showLockedDialog() {
        if (lockedDialog == null) {
            lockedDialog = new dialogs.AlertDialogBuilder(this, R.style.dialog_vbrook);
            lockedDialog.setMessage(R.string.local_app_locked);
        }

        // The cover is attached so the content stays hidden behind the locked dialog.
        attachBlankView();

        lockedDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupAppState();

        // A layout id of 0 skips setContentView. If inflating fails, the error is reported and the
        // activity finishes before binding, so nothing below runs.
        if (getLayoutId() != 0) {
            try {
                setContentView(getLayoutId());

                Window window = getWindow();
                int flags = window.getAttributes().flags;
                // The status bar is colored only when the window is not fullscreen, tested by
                // masking the flag bit.
                if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    StatusBarUtils.setColor(this, getResources().getColor(R.color.toolbar_bg), 0);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
                finish();
                return;
            }
        }

        ButterKnife.bind(this);
        setupToolbar();
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
     * activity.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SessionTracker.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.activityStarted(this);
        Analytics.appStarted();

        started = true;

        if (pinCheckEnabled) {
            // Example: activity A starts with a count of 0, so the foreground hook and PIN check
            // run and the count becomes 1. When A opens B, B's onStart runs before A's onStop, so
            // the count goes from 1 to 2 to 1 and no PIN prompt appears.
            if (startedCount == 0) {
                ResourceUtils.getInstance().onAppForeground();

                // The PIN prompt needs all of these: a signed-in user, no PIN dialog already up,
                // the "c_pinp" billing feature, no exemption, and PIN lock turned on.
                if (AccountSession.isSignedIn() &&
                        !pinDialogShown &&
                        com.quarinor.billing.BillingManager.getInstance().hasFeature("c_pinp") &&
                        !AccountSession.isPinExempt() && AccountSession.isPinLockEnabled()) {
                    showPinDialog();
                }
            }

            ++startedCount;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.activityStopped(this);

        started = false;

        if (pinCheckEnabled) {
            // The decrement mirrors the increment in onStart under the same flag, which keeps the
            // count balanced for each subclass.
            --startedCount;

            if (startedCount == 0) {
                ResourceUtils.getInstance().onAppBackground();
            }
        }
    }

    /**
     * Held per instance, so each activity counts wrong PIN entries on its own.
     */
    int failedPinAttempts = 0;
}
