package com.quarinor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;

import java.util.Locale;

import k9.Analytics;

import l9.AccountSession;
import l9.FeatureFlags;

import ma.AlertDialogBuilder;

import pa.BrowserUtils;
import pa.DialogFactory;
import pa.Logger;
import pa.ViewUtils;

import s9.EventBus;
import s9.LoginFailedEvent;
import s9.LoginSuccessEvent;
import s9.QrCodeLoginEvent;
import s9.QrRefreshEvent;
import s9.QrRequestTokenEvent;

import t9.NetworkUtils;
import t9.WebLoginHelper;

/**
 * Login screen with web login behind a consent dialog and, when online at start, a QR code login.
 */
public class LoginActivity extends BaseLoginActivity {

    @BindView(R.id.agreement_tv)
    TextView _agreementTv;
    @BindView(R.id.login_input_area)
    View _inputArea;
    /**
     * The QR views and bottom bar may be missing from a layout, so they can be null.
     */
    @BindView(R.id.qrcode_view)
    @Nullable
    ImageView _qrcodeIv;
    @BindView(R.id.qrcode_sub_title)
    @Nullable
    TextView _qrcodeSubTitle;
    @BindView(R.id.bottom_bar)
    @Nullable
    ViewGroup _bottomBar;

    boolean awaitingQrLogin = false;
    QrCodeLoginHelper qrCodeHelper;

    @Override
    protected int getLayoutId() {
        // The TV and phone layouts differ, which is why some views are optional.
        return FeatureFlags.isTv() ? R.layout.activity_login_tv : R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FeatureFlags.isSimpleLogin()) {
            ViewUtils.setVisibility(_inputArea, View.INVISIBLE);
        }

        // The QR helper is only created when online at start. Otherwise onStart hides the QR
        // views.
        if (NetworkUtils.isOnline()) {
            if (qrCodeHelper == null) {
                qrCodeHelper = new QrCodeLoginHelper();
            }
            qrCodeHelper.start();
        }
        // Sticky registration also delivers events posted before this activity registered.
        EventBus.registerSticky(qrEventListener);
    }

    @Override
    protected void onDestroy() {
        if (qrCodeHelper != null) {
            qrCodeHelper.destroy();
            EventBus.unregister(qrEventListener);
        }

        super.onDestroy();
    }

    @Override
    protected void onSignupClicked() {
        // Opens the system add-account settings, limited to the account types in accountTypes.
        Intent addAccountIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
        addAccountIntent.putExtra("account_types", accountTypes);
        startActivity(addAccountIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached on start and detached on stop, so the helper only touches the view while the
        // activity is visible.
        if (qrCodeHelper != null) {
            qrCodeHelper.attachView(_qrcodeIv);
        } else {
            ViewUtils.setVisible(_qrcodeIv, false);
            ViewUtils.setVisible(_qrcodeSubTitle, false);
        }
    }

    @Override
    protected void onStop() {
        if (qrCodeHelper != null) {
            qrCodeHelper.detach();
        }
        super.onStop();
    }

    @OnClick(R.id.login_gmail_web)
    protected void onWebLoginClicked() {
        // Simple login skips the consent dialog and starts at once.
        if (FeatureFlags.isSimpleLogin()) {
            startLogin();
            return;
        }

        AlertDialogBuilder consentDialog = DialogFactory.createDialog(this);
        consentDialog.setTitle(R.string.consent_form);
        consentDialog.setMessage(getString(R.string.consent_message, getString(R.string.app_name)));
        consentDialog.setPositiveButton(R.string.accept, (dialogInterface, i) -> onConsentAccepted(consentDialog, dialogInterface, i));
        consentDialog.setNegativeButton(R.string.close, null);
        consentDialog.show(this);
    }

    private void onConsentAccepted(AlertDialogBuilder consentDialog, DialogInterface dialogInterface, int i) {
        consentDialog.dismiss();
        startLogin();
    }

    private void startLogin() {
        Analytics.logEventWithCount("BT_LOGIN", 1);

        // The nickname is saved before the browser login leaves this screen.
        saveNickname();

        String url = WebLoginHelper.baseUrl + WebLoginHelper.loginPath;
        WebLoginHelper.openWebLogin(this, url, "Login");
    }

    public static final String[] accountTypes = new String[]{"com.google"};

    EventBus.EventSubscriber qrEventListener = new EventBus.EventSubscriber() {
        @SuppressWarnings({"unused", "MethodMayBeStatic"})
        public void onEventMainThread(QrCodeLoginEvent event) {
            Logger.debug("QrCodeLoginEvent ->" + event.getCode());
            // Marks a login this screen started, so only it reacts to the token result below.
            awaitingQrLogin = true;
            LoginActivity.this.showLoadingMessage(R.string.login_loading);

            Analytics.logEventWithValue("OAUTH_CODE", "QrCode");
            WebLoginHelper.loginWithCode(LoginActivity.this, event.getCode());
        }

        public void onEventMainThread(QrRefreshEvent event) {
            _qrcodeIv.setImageDrawable(null);
            if (qrCodeHelper != null && _qrcodeIv != null) {
                qrCodeHelper.refreshQrCode(_qrcodeIv);
            }
        }

        public void onEventMainThread(QrCodeLoginHelper.QrNetworkErrorEvent event) {
            _qrcodeIv.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.network_issue);
            }
        }

        public void onEventMainThread(QrCodeLoginHelper.QrHintEvent event) {
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.qr_login_sub_title);
            }
        }

        public void onEventMainThread(QrRequestTokenEvent event) {
            Logger.debug("QrRequestTokenEvent ->" + event.isSuccess());
            // The progress dialog is dismissed whatever the result, even when no QR login is
            // pending.
            LoginActivity.this.dismissProgressDialog();

            if (awaitingQrLogin) {
                // Success posts the event, saves the nickname and replaces this screen with the
                // main screen.
                if (event.isSuccess()) {
                    EventBus.post(new LoginSuccessEvent());
                    saveNickname();
                    BrowserUtils.openMainScreen(LoginActivity.this);
                    finish();
                } else {
                    // Failure clears the access token and shows a new QR code.
                    AccountSession.setAccessToken(null);
                    EventBus.post(new LoginFailedEvent());
                    if (qrCodeHelper != null && _qrcodeIv != null) {
                        qrCodeHelper.refreshQrCode(_qrcodeIv);
                    }
                }
                // Reset after either outcome, so a later token event without a new code is
                // ignored.
                awaitingQrLogin = false;
            }
        }
    };

    @Override
    protected void onPrepareContent() {
        String signupString = getResources().getString(R.string.signup);
        // Strips the underline tags, e.g. "<u>Sign up</u>" becomes "Sign up" by removing 3 leading
        // and 4 trailing characters.
        if (signupString.startsWith("<u>")) {
            _signupBt.setText(signupString.substring(3, signupString.length() - 4));
        } else {
            _signupBt.setText(signupString);
        }

        loadAgreementText();
    }

    @SuppressWarnings("deprecation")
    void loadAgreementText() {
        // A non-zero agreement time means the user already agreed, so the agreement text is never
        // shown.
        if (AccountSession.getAgreedAt() != 0L) {
            return;
        }

        String tosUrl = "http://www.appvendor.example/" + ResourceUtils.getString(R.string.tos_url);
        String privacyUrl = "http://www.appvendor.example/" + ResourceUtils.getString(R.string.privacy_url);
        // Locale.US keeps the format output from changing with the device locale. Each link wraps
        // its own label.
        String agreement = ResourceUtils.getFormattedString(R.string.agreement,
                String.format(Locale.US, "<a href='%s'>%s</a>", tosUrl, ResourceUtils.getString(R.string.term_of_service)),
                String.format(Locale.US, "<a href='%s'>%s</a>", privacyUrl, ResourceUtils.getString(R.string.privacy)));
        ViewUtils.clearText(_agreementTv);
        // fromHtml turns the anchor tags into styled links.
        _agreementTv.setText(Html.fromHtml(agreement));
        ViewUtils.setVisible(_agreementTv, true);
    }
}
