package com.veltazo.main;

import android.app.Activity;
import app.viewer.helper.Navigator;
import com.mylhyl.zxing.scanner.ScannerView;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.login.*;
import java.io.*;
import java.net.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The scanning device: the scanner returns the code to MainActivity, whose handler sends the login over TCP. */
@RunWith(RobolectricTestRunner.class)
public class TVCaptureActivityTest {
    @Test
    public void scannedCodeSendsTheLoginToThePeerAndReadsTheConfirmation() throws Exception {
        Preference.setRefreshToken("rt-own");
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(10000);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Navigator.openTVCapture(main.get());
            ShadowActivity.IntentForResult scan = shadowOf(main.get()).getNextStartedActivityForResult();
            assertEquals(4000, scan.requestCode);

            TVCaptureActivity capture = Robolectric.buildActivity(TVCaptureActivity.class, scan.intent).setup().get();
            String code = "[{\"t\":1,\"p\":0,\"s\":\"127.0.0.1\",\"pt\":" + peer.getLocalPort() + "}]";
            assertTrue(((ScannerView) capture.findViewById(R.id.capturePreviewView)).scan(code));
            assertTrue(capture.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
            assertEquals(code, shadowOf(capture).getResultIntent().getStringExtra("result"));
            shadowOf(main.get()).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

            // the device that shows the code reads the login and confirms it
            try (Socket socket = peer.accept()) {
                assertEquals("rt-own", QRCodeHelper.parseLoginMsg(new DataInputStream(socket.getInputStream()).readUTF()).c);
                new DataOutputStream(socket.getOutputStream()).writeUTF(QRCodeHelper.buildConfirmMessage(true, true, null));
            }
            String done = RuntimeEnvironment.getApplication().getString(R.string.qr_login_done);
            QrTestSupport.waitFor("confirmation toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));
            main.pause().stop().destroy();
        }
    }
}
