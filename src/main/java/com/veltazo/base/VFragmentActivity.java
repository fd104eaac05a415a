/*
 * Base activity that inflates a subclass layout, tints the status bar unless the window is
 * fullscreen, pads the content for system bars on API 35 and above, binds the toolbar views and
 * makes the toolbar's navigation icon close the activity. onStart and onStop keep a static count
 * of started tracked activities. When the count goes from 0 to 1 the app is reported as in the
 * foreground and a pin dialog may open over a white cover view, and when it drops back to 0 the
 * app is reported as in the background. The pin dialog posts events at 5 and 15 wrong attempts,
 * and at 15 it locks the app and switches to a notice dialog. One lazily created progress dialog
 * serves the loading and spinner methods, and onDestroy dismisses every dialog.
 */
package com.veltazo.base;

import events.EventBus;
import events.MessageTypeConverter;

import android.graphics.Color;
import android.graphics.Insets;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsSink;
import app.analytics.AppAnalytics;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.ErrorReporter;
import statusbar.StatusBarHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.R;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.ui.CustomPwdView;

public abstract class VFragmentActivity extends AppCompatActivity {

    /**
     * Shared by all instances of every subclass, and changed only by activities whose
     * trackingEnabled is true: incremented in onStart and decremented in onStop.
     */
    protected static int startedCount;
    // Disable the pin request
    private static boolean pinDisabled = AppFlags.pinDisabled;

    protected ProgressDialog progressDialog;
    ConfirmDialog pinDialog;
    ConfirmDialog noticeDialog;

    /**
     * Set when the pin dialog opens and cleared only after a correct pin, so onStart does not open
     * a second prompt over an open one.
     */
    private boolean pinShown = false;
    protected boolean started;
    /**
     * A subclass that sets this to false before onStart stays out of startedCount and never
     * triggers the pin prompt.
     */
    protected boolean trackingEnabled = true;
    ViewGroup rootGroup;
    View coverView;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.toolbar)
    protected Toolbar _toolbar;
    @BindView(R.id.toolbar_user)
    protected TextView _toolbarUser;

    /**
     * Failed pin entries for this instance. It is reset to 0 after a correct pin or after the 15th
     * failure.
     */
    int wrongAttempts = 0;

    /**
     * The parent check makes repeated calls (pin dialog, then notice dialog) harmless, since
     * adding a view that already has a parent throws IllegalStateException.
     */
    private void attachCover() {
        ViewGroup root = ensureRoot();
        View cover = ensureCover();
        if (cover.getParent() == root) return;
        root.addView(cover);
    }

    /**
     * Does nothing below API 35 or when the content frame has no child. Otherwise it appends a
     * spacer in colorPrimaryDark and, on every insets pass, sets the spacer's height to the top
     * inset and pads the first child. Example: top 63 px, bottom 48 px gives a 63 px spacer and
     * padding (0, 63, 0, 48).
     */
    private void applyEdgeToEdge() {
        if (Build.VERSION.SDK_INT < 35) return;
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;
        View child = content.getChildAt(0);
        View spacer = new View(this);
        spacer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // -1 is MATCH_PARENT width. Height stays 0 until the first insets arrive.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, 0);
        content.addView(spacer, lp);
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                Insets i = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                ViewGroup.LayoutParams p = spacer.getLayoutParams();
                p.height = i.top;
                spacer.setLayoutParams(p);
                child.setPadding(0, i.top, 0, i.bottom);
                return insets;
            }
        });
    }

    /**
     * Built once as a full-size white view that hides the activity content while the pin or notice
     * dialog is up.
     */
    private View ensureCover() {
        if (coverView == null) {
            coverView = new View(this);
            coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            coverView.setBackgroundColor(Color.WHITE);
        }
        return coverView;
    }

    private ViewGroup ensureRoot() {
        if (rootGroup == null) {
            rootGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        }
        return rootGroup;
    }

    /**
     * Returning 0 makes onCreate skip setContentView.
     */
    protected abstract int getLayoutResId();

    /**
     * True while at least one tracked activity is between onStart and onStop.
     */
    public static boolean isAnyStarted() {
        return startedCount > 0;
    }

    private void ensureProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressSpinner);
        }
    }

    /**
     * Runs 50 ms later on the main looper and uses the decor view's window token.
     */
    public void hideKeyboard() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }, 50);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The toolbar binding is optional, so _toolbar may be null. Back-click finishing is wired only
     * if the layout gives the toolbar a navigation icon.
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

    /**
     * Runs before setContentView. A failure is reported and ignored so the activity still opens.
     */
    protected void initApp() {
        try {
            ActivityUtils.lockLandscapeOnTv(this);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    public void showLoading() {
        showProgressMessage(R.string.loading_progress);
    }

    public void showSpinner() {
        ensureProgress();
        progressDialog.setMessage("");
        progressDialog.show();
    }

    /**
     * msg is a string resource id, resolved through BaseApplication.resString.
     */
    public void showProgressMessage(int msg) {
        ensureProgress();
        progressDialog.setMessage(BaseApplication.resString(msg));
        progressDialog.show();
    }

    /**
     * The cover is attached first so the content is hidden before the dialog shows. The dialog is
     * built once at full width (-1), but each call inflates a fresh pwd_view and listener.
     */
    public void showPinDialog() {
        attachCover();
        if (pinDialog == null) {
            pinDialog = new ConfirmDialog(this, R.style.DialogTransparent);
            WindowManager.LayoutParams params = pinDialog.getWindow()
                    .getAttributes();
            params.width = -1;
            pinDialog.getWindow().setAttributes(params);
        }
        pinShown = true;
        final View view = View.inflate(this, R.layout.pwd_view, null);
        final CustomPwdView pwdView = (CustomPwdView) view.findViewById(R.id.pwd_view);
        final TextView messageText = (TextView) view.findViewById(R.id.message);
        pinDialog.setPaddedContent(view, 0);
        pinDialog.setTitle(R.string.pwd_check_title);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pwdView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                if (!pwdView.getText().equals(Preference.getPasswordProtection())) {
                    pwdView.clear();
                    messageText.setText(R.string.pwd_wrong);
                    view.startAnimation(animation);
                    // Trace: the 5th wrong entry posts event 16, entries 6 to 14 only shake, and
                    // the 15th posts 17, locks the app, resets the count and swaps the pin dialog
                    // for the notice dialog. The cover stays attached.
                    wrongAttempts++;
                    if (wrongAttempts == 5) {
                        EventBus.post(new MessageTypeConverter(16));
                    }
                    if (wrongAttempts == 15) {
                        EventBus.post(new MessageTypeConverter(17));

                        Preference.setAppLocked(true);
                        wrongAttempts = 0;
                        pinDialog.dismiss();

                        showNoticeDialog();
                    }
                } else {

                    // Correct pin: restores resize mode, removes the cover, dismisses the dialog
                    // and clears the pin state.
                    ActivityUtils.setAdjustResize(VFragmentActivity.this);
                    ensureRoot().removeView(ensureCover());
                    pinDialog.dismiss();
                    pinShown = false;
                    wrongAttempts = 0;
                }
            }
            @Override
            public void onInputChanged(String content) {
                super.onInputChanged(content);
            }

            @Override
            public void onInputCleared() {
            }
        });

        ActivityUtils.setAdjustPanDialog(pinDialog);

        pinDialog.show();

    }

    /**
     * Built once with the lock message. It re-attaches the cover so the content stays hidden
     * behind the notice.
     */
    protected void showNoticeDialog() {
        if (noticeDialog == null) {
            noticeDialog = new ConfirmDialog(this, R.style.DialogTransparent);
            noticeDialog.setMessageResId(R.string.pwd_lock_message);
        }
        attachCover();
        noticeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApp();
        if (getLayoutResId() != 0) {
            try {
                setContentView(getLayoutResId());
                Window window = getWindow();
                final int flags = window.getAttributes().flags;
                // The status bar is tinted only when FLAG_FULLSCREEN is absent.
                if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
                }
            } catch (Exception x) {
                // If inflation fails, the error is reported and the activity finishes. The return
                // skips binding, so the bound fields stay null.
                ErrorReporter.reportError(x);
                finish();
                return;
            }
        }
        // This order matters: edge-to-edge reads the content's first child and binding looks up
        // views, so both must follow setContentView.
        applyEdgeToEdge();
        ButterKnife.bind(this);
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so no dialog window is left on a destroyed activity.
        dismissProgress();
        if (pinDialog != null) {
            pinDialog.dismiss();
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume report to AnalyticsSink, while sessions are opened and closed in
        // onStart and onStop.
        AnalyticsSink.onActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsSink.onActivityStart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppAnalytics.do_startSession(this);
        AppAnalytics.flushEvents();
        started = true;
        if (trackingEnabled) {
            // Only the 0-to-1 transition reports foreground and checks the pin. If activity B
            // starts before A stops, the count goes 1 to 2 and no prompt appears.
            if (startedCount == 0) {
                BaseApplication.getInstance().onAppForeground();
                if (!pinDisabled) {
                    // Prompt for pin
                    if (Preference.isPasswordSet()
                            && !pinShown && (PurchaseManager.getInstance().isSkuValid("c_pinp") || ActivityUtils.isCompactMode())
                            && !Preference.isAppLocked() && Preference.hasSavedCredential()) {
                        showPinDialog();
                    }
                }

            }
            // Incremented after the check, so the check sees the count as it was before this
            // start.
            startedCount += 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppAnalytics.do_endSession(this);
        started = false;
        if (trackingEnabled) {
            startedCount--;
            // The last tracked activity stopping reports background, so the next start prompts
            // again.
            if (startedCount == 0) {
                BaseApplication.getInstance().onAppBackground();
            }
        }
    }

    protected void onContentReady() {

    }

}
