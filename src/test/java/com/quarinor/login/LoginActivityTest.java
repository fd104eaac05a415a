package com.quarinor.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;
import app.cybrook.viewer.R;
import com.quarinor.activity.EntryActivity;
import com.veltazo.base.Preference;
import com.veltazo.login.*;
import com.veltazo.main.MainActivity;
import events.*;
import io.moquette.broker.Server;
import java.net.*;
import java.util.*;
import loopback.BackendServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private Server broker;
    private final List<ActivityController<LoginActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        broker = QrTestSupport.startBroker();
    }

    @After
    public void tearDown() {
        for (ActivityController<LoginActivity> c : opened)
            c.pause().stop().destroy();
        broker.stopServer();
        backend.stop();
    }

    /** The launcher without a saved sign-in opens the login screen through Navigator.openLogin. */
    private ActivityController<LoginActivity> openLogin() {
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    @Test
    public void webLoginThroughTheSignInPageLandsOnMain() throws Exception {
        Preference.setLastNickname(Nickname.encode("Bob"));
        ActivityController<LoginActivity> controller = openLogin();
        LoginActivity login = controller.get();
        EditText nickname = login.findViewById(R.id.nickname);
        assertEquals("Bob", nickname.getText().toString());
        // at most 7 characters: the one typed beyond is taken out again
        nickname.setText("Annabel");
        nickname.setSelection(7);
        nickname.getText().insert(7, "x");
        assertEquals("Annabel", nickname.getText().toString());
        assertEquals(7, nickname.getSelectionStart());
        assertEquals(login.getString(R.string.device_name_max), ShadowToast.getTextOfLatestToast());
        nickname.setText("Anna");

        // the terms link of the agreement text opens on a tap
        TextView agreement = login.findViewById(R.id.agreement_tv);
        assertTrue(agreement.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
        ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.URLSpan.class)[0].onClick(agreement);
        assertEquals("http://www.appvendor.example/terms", shadowOf(login).getNextStartedActivity().getDataString());

        login.findViewById(R.id.login_gmail_web).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith(backend.getBaseUrl() + "/oauth/authorize?client_id=a_viewer&response_type=code&state="));
        assertEquals("S256", page.getData().getQueryParameter("code_challenge_method"));
        assertEquals("Anna", Nickname.getTrimmedNickname());

        // the user signs in on the page, which sends the browser back to the app with a login code
        backend.addAccount("anna@mail.example");
        HttpURLConnection http = (HttpURLConnection) new URL(page.getDataString() + "&email=anna%40mail.example").openConnection();
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(http.getHeaderField("Location"))));

        QrTestSupport.waitFor("main screen", () -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("anna@mail.example", Preference.getLastEmail());
        assertEquals("anna@mail.example", Preference.getLastUsername());
        assertTrue(Preference.hasSavedCredential());
    }

    @Test
    public void refusedLoginCodeKeepsTheLoginScreen() {
        ActivityController<LoginActivity> controller = openLogin();
        LoginActivity login = controller.get();
        login.findViewById(R.id.login_gmail_web).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        String state = shadowOf(login).getNextStartedActivity().getData().getQueryParameter("state");
        // a code that comes without the state of the login started here is not redeemed
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme:/oauth?code=other-code&state=other")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        QrTestSupport.Recorder recorder = new QrTestSupport.Recorder();
        EventBus.register(recorder);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme:/oauth?code=used-code&state=" + state)));
        QrTestSupport.waitFor("LoginFailedEvent", () -> recorder.first(LoginFailedEvent.class) != null);
        EventBus.unregister(recorder);
        assertFalse(login.isFinishing());
        assertFalse(Preference.hasSavedCredential());
        assertEquals(1, backend.getRequests("/oauth/token").size());
    }

    @Test
    public void qrLoginEntryShowsTheCodeOnlyWhenOnline() throws Exception {
        QrTestSupport.onWifi();
        LoginActivity online = openLogin().get();
        ImageView qr = online.findViewById(R.id.qrcode_view);
        assertTrue(QrTestSupport.waitForCode(qr, c -> true).get(0).pt > 0);

        QrTestSupport.offline();
        LoginActivity offline = openLogin().get();
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.qrcode_view).getVisibility());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.qrcode_sub_title).getVisibility());
    }
}
