package com.quarinor.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.base.VFragmentActivity;
import com.quarinor.login.QrCodeLoginHelper;

import events.EventBus;

/**
 * Shows a QR code for login and keeps the QR login running only while the screen is visible.
 */
public class ShowQRCodeActivity extends VFragmentActivity {

    @BindView(R.id.qrcode_view)
    ImageView _qrcodeIv;

    @BindView(R.id.qrcode_sub_title)
    TextView _qrcodeSubTitle;

    QrCodeLoginHelper qrCodePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_qrcode;
    }

    @Override
    protected void onPrepareContent() {
        // Created once, so a repeated call to onPrepareContent reuses the same helper.
        if (qrCodePresenter == null) {
            qrCodePresenter = new QrCodeLoginHelper();
        }
        qrCodePresenter.initialize();
        EventBus.register(eventSubscriber);
    }

    EventBus.EventSubscriber eventSubscriber;

    @OnClick(R.id.bt_close)
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the helper here, before onStart, because onStart, onStop and onDestroy all use
        // it without a null check.
        onPrepareContent();
    }

    @Override
    protected void onDestroy() {
        // Disposed before unregistering and before super, which is the reverse of the setup order
        // in onPrepareContent.
        qrCodePresenter.dispose();
        EventBus.unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopQrLogin in onStop, so login polling runs only between onStart and
        // onStop.
        qrCodePresenter.startQrLogin(_qrcodeIv);
    }

    @Override
    protected void onStop() {
        qrCodePresenter.stopQrLogin();
        super.onStop();
    }
}
