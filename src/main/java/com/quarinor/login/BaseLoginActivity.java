/*
 * Shared base for login screens: it restores the last nickname into an editable field, limits how
 * long the nickname may grow, and saves it again through saveNickname. onCreate runs install and
 * launch bookkeeping through initNickname and then calls onContentReady as a hook for subclasses.
 * The help and contact links open the manual page and a feedback email, and the signup click goes
 * to the abstract onSignupClicked that subclasses supply.
 */
package com.quarinor.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.FeedbackMailer;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.login.Nickname;

import app.analytics.AppAnalytics;
import app.viewer.helper.Navigator;

public abstract class BaseLoginActivity extends VFragmentActivity {

    @BindView(R.id.sub_tv)
    View _subTitle;
    @BindView(R.id.login_logo_area)
    View _loginLogoArea;
    @BindView(R.id.signup)
    TextView _signupBt;
    @BindView(R.id.contact_us)
    TextView _contactUs;
    @BindView(R.id.nickname)
    EditText _nickEt;
    @BindView(R.id.help)
    TextView _helpBt;


    protected String nickname;
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The binding class calls this abstract method on signup clicks, so each subclass decides what
     * signing up does.
     */
    @OnClick(R.id.signup)
    protected abstract void onSignupClicked();

    void initNickname() {

        // Logs the install event and runs the onFirstInstall hook, then marks the app installed so
        // that both happen only on the first launch.
        if (Preference.isFirstInstall()) {
            AppAnalytics.logEvent("APP_INIT_INSTALL");
            onFirstInstall();
            Preference.markInstalled();
        }

        // A launch count of 0 means the counter was never set up, so it is initialised once here.
        if (Preference.getLaunchCount() == 0) {
            Preference.initLaunchCount();
        }

        // Set default nickname as last nickname
        String nickname = Nickname.trimLastChar(Preference.getLastNickname());
        // _nickEt is used here, so the bound views must already exist when this runs after
        // super.onCreate.
        _nickEt.setText(nickname);
        _nickEt.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the sequence as it was before the edit; afterTextChanged checks its
                // length.
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                selectionStart = _nickEt.getSelectionStart();
                selectionEnd = _nickEt.getSelectionEnd();
                // If exceed the maximum length, remove the character before the cursor
                if (previousText.length() > 7) {
                    BaseApplication.showToastRes(R.string.device_name_max);
                    // With the cursor at position 0 there is no character before it, so nothing is
                    // deleted, though the toast still shows.
                    if (selectionStart > 0) {
                        // Deletes from one character before the cursor to the end of the
                        // selection. Then it writes the edited text back into the field and moves
                        // the cursor to the position captured before the deletion.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        _nickEt.setText(s);
                        _nickEt.setSelection(tempSelection);
                    }
                }
            }
        });
    }

    protected void onFirstInstall() {

    }

    @OnClick(R.id.help)
    void onHelpClicked() {
        // manual
        Navigator.openUrl(this, "http://www.appvendor.example/manual.html");
    }

    @OnClick(R.id.contact_us)
    void onContactUsClicked() {
        FeedbackMailer.sendFeedbackEmail(this, "", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 clears the window animation style, so the login window appears without a
        // transition.
        getWindow().setWindowAnimations(0);

        // initNickname runs before onContentReady, so subclasses see the nickname field already
        // filled and watched.
        initNickname();

        onContentReady();
    }

    void saveNickname() {
        nickname = _nickEt.getText().toString();
        // remove white space
        Preference.setLastNickname(Nickname.encode(Nickname.trim(nickname)));
    }

    @Override
    protected void onContentReady() {

    }
}
