/*
 * Runs the login screen, which offers a web login through a browser custom tab and a QR code login
 * when the device is online. Both paths end in OAuthLogin.loginWithCode. The awaitingQrLogin flag
 * marks a pending exchange, and the QrRequestTokenEvent handler reads it to open the main screen
 * or reset the QR code. The QR controller is created in onCreate, started or hidden in onStart,
 * reset in onStop and stopped in onDestroy. The event subscriber is registered in onCreate and
 * removed in onDestroy. onContentReady fills in the signup label and shows the terms text until
 * the user has agreed.
 */
package com.quarinor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.login.OAuthLogin;
import com.veltazo.login.OAuthLogin.QrRequestTokenEvent;
import com.veltazo.login.QrLoginController;
import com.veltazo.network.NetworkUtils;

import java.util.Locale;

import app.analytics.AppAnalytics;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

import events.EventBus;
import events.LoginFailedEvent;
import events.LoginSuccessEvent;
import events.QrLoginEvent;
import events.QrRefreshEvent;

public class LoginActivity extends BaseLoginActivity {

    @BindView(R.id.agreement_tv)
    TextView _agreementTv;
    @BindView(R.id.login_input_area)
    View _inputArea;
    /**
     * The QR views are optional because only some of the layouts chosen by getLayoutResId contain
     * them, so every use checks for null.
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

    /**
     * Set when a login code exchange starts, by the web redirect or by a QR code, and cleared when
     * the token result is handled; token events that arrive without it are ignored.
     */
    boolean awaitingQrLogin = false;
    QrLoginController qrCodeHelper;

    @Override
    protected int getLayoutResId() {
        return DeviceInfo.isTv() ? R.layout.activity_login_tv : R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceInfo.isSimpleLogin()) {
            // INVISIBLE hides the input area but keeps its space, so the rest of the layout does
            // not move.
            ViewUtils.setVisibility(_inputArea, View.INVISIBLE);
        }

        // The controller exists only if the device was online at creation; onStart uses its
        // absence to hide the QR views.
        if (NetworkUtils.isOnline()) {
            if (qrCodeHelper == null) {
                qrCodeHelper = new QrLoginController();
            }
            qrCodeHelper.start();
        }
        EventBus.registerSticky(qrEventListener);
    }

    @Override
    protected void onDestroy() {
        if (qrCodeHelper != null) {
            qrCodeHelper.stop();
        }
        EventBus.unregister(qrEventListener);

        super.onDestroy();
    }

    @Override
    protected void onSignupClicked() {
        // Opens the system Add Account settings, limited by the "account_types" extra to the types
        // in accountTypes.
        Intent addAccountIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
        addAccountIntent.putExtra("account_types", accountTypes);
        startActivity(addAccountIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (qrCodeHelper != null) {
            // A new QR login is started each time the screen becomes visible, and onStop resets it
            // again.
            qrCodeHelper.startQrLogin(_qrcodeIv);
        } else {
            ViewUtils.setVisible(_qrcodeIv, false);
            ViewUtils.setVisible(_qrcodeSubTitle, false);
        }
    }

    @Override
    protected void onStop() {
        if (qrCodeHelper != null) {
            qrCodeHelper.reset();
        }
        super.onStop();
    }

    /**
     * The web login page comes back here with its login code (appscheme:/oauth?code=...&state=...). Only the
     * login this app started, known by its state, is redeemed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data == null || data.getQueryParameter("code") == null)
            return;
        String codeVerifier = OAuthLogin.takeCodeVerifier(data);
        // A null verifier means the redirect does not match a login this app started, so it is
        // dropped without showing progress.
        if (codeVerifier == null)
            return;
        // Sets the flag so that QrRequestTokenEvent treats the coming result as this login's
        // outcome, even though the code came from the web page.
        awaitingQrLogin = true;
        showProgressMessage(R.string.login_loading);
        OAuthLogin.loginWithCode(this, data.getQueryParameter("code"), codeVerifier);
    }

    @OnClick(R.id.login_gmail_web)
    protected void onWebLoginClicked() {
        // Simple-login devices skip the consent dialog and go straight to the browser.
        if (DeviceInfo.isSimpleLogin()) {
            startLogin();
            return;
        }

        ConfirmDialog consentDialog = DialogFactory.createDialog(this, true);
        consentDialog.setTitle(R.string.consent_form);
        consentDialog.setTextMessage(getString(R.string.consent_message, getString(R.string.app_name)));
        consentDialog.setPositiveButton(R.string.accept, (dialogInterface, i) -> onConsentAccepted(consentDialog, dialogInterface, i));
        // A null listener lets the close button just dismiss the dialog without starting a login.
        consentDialog.setNegativeButton(R.string.close, null);
        consentDialog.show();
    }

    private void onConsentAccepted(ConfirmDialog consentDialog, DialogInterface dialogInterface, int i) {
        consentDialog.dismiss();
        startLogin();
    }

    private void startLogin() {
        AppAnalytics.logEventWithCode("BT_LOGIN", 1);

        // The nickname is saved before the app hands over to the browser, so it is stored even if
        // the activity is destroyed meanwhile.
        saveNickname();

        String url = OAuthLogin.authorizeUrl();
        OAuthLogin.openChromeTab(this, url, "Login");
    }

    /**
     * "com.google" is the Google account type, so the Add Account screen offers only Google
     * accounts.
     */
    public static final String[] accountTypes = new String[]{"com.google"};

    EventBus.EventSubscriber qrEventListener = new EventBus.EventSubscriber() {
        @SuppressWarnings({"unused", "MethodMayBeStatic"})
        public void onEventMainThread(QrLoginEvent event) {
            AppLog.debug("QrCodeLoginEvent ->" + event.code);
            awaitingQrLogin = true;
            LoginActivity.this.showProgressMessage(R.string.login_loading);

            AppAnalytics.logStringEvent("OAUTH_CODE", "QrCode");
            // Unlike the web redirect, the QR path passes no code verifier.
            OAuthLogin.loginWithCode(LoginActivity.this, event.code);
        }

        public void onEventMainThread(QrRefreshEvent event) {
            if (_qrcodeIv != null) {
                // Clears the old code first, so a stale QR image is not shown while the new one is
                // generated.
                _qrcodeIv.setImageDrawable(null);
                if (qrCodeHelper != null) {
                    qrCodeHelper.refresh(_qrcodeIv);
                }
            }
        }

        public void onEventMainThread(QrLoginController.NoNetworkEvent event) {
            if (_qrcodeIv != null) {
                _qrcodeIv.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
            }
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.network_issue);
            }
        }

        public void onEventMainThread(QrLoginController.StartLoginEvent event) {
            if (_qrcodeSubTitle != null) {
                _qrcodeSubTitle.setText(R.string.qr_login_sub_title);
            }
        }

        public void onEventMainThread(QrRequestTokenEvent event) {
            AppLog.debug("QrRequestTokenEvent ->" + event.isSuccess());
            // Progress is dismissed for every token event, but the result is acted on only while a
            // login is pending.
            LoginActivity.this.dismissProgress();

            if (awaitingQrLogin) {
                if (event.isSuccess()) {
                    EventBus.post(new LoginSuccessEvent());
                    saveNickname();
                    Navigator.openMain(LoginActivity.this);
                    finish();
                } else {
                    // On failure the saved token is cleared and a new QR code is drawn, so the
                    // user can scan again.
                    Preference.saveOauthToken(null);
                    EventBus.post(new LoginFailedEvent());
                    if (qrCodeHelper != null && _qrcodeIv != null) {
                        qrCodeHelper.refresh(_qrcodeIv);
                    }
                }
                // Reset in both branches, so a later token event without a new login does nothing.
                awaitingQrLogin = false;
            }
        }
    };

    @Override
    protected void onContentReady() {
        String signupString = getResources().getString(R.string.signup);
        if (signupString.startsWith("<u>")) {
            // Strips a leading "<u>" and trailing "</u>" by length: "<u>Sign up</u>" has 14
            // characters, and substring(3, 10) gives "Sign up". The code assumes the closing tag
            // is present whenever the string starts with "<u>".
            _signupBt.setText(signupString.substring(3, signupString.length() - 4));
        } else {
            _signupBt.setText(signupString);
        }

        loadAgreementText();
    }

    @SuppressWarnings("deprecation")
    void loadAgreementText() {
        // A non-zero agreement time means the user has already agreed, so the text stays hidden.
        if (Preference.getAgreedAt() != 0L) {
            return;
        }

        String tosUrl = "http://www.appvendor.example/" + BaseApplication.resString(R.string.tos_url);
        String privacyUrl = "http://www.appvendor.example/" + BaseApplication.resString(R.string.privacy_url);
        // Both links are inserted as HTML anchors into the agreement string, and Html.fromHtml
        // turns them into styled text.
        String agreement = BaseApplication.formatString(R.string.agreement,
                String.format(Locale.US, "<a href='%s'>%s</a>", tosUrl, BaseApplication.resString(R.string.term_of_service)),
                String.format(Locale.US, "<a href='%s'>%s</a>", privacyUrl, BaseApplication.resString(R.string.privacy)));
        ViewUtils.clearText(_agreementTv);
        _agreementTv.setText(Html.fromHtml(agreement));
        ViewUtils.setVisible(_agreementTv, true);
    }
}
