package com.quarinor.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.base.VFragmentActivity;
import com.veltazo.login.QrLoginController;

import events.EventBus;

/**
 * Shows a QR code for login and keeps the QR login running only while the screen is visible.
 */
public class ShowQRCodeActivity extends VFragmentActivity {

    @BindView(R.id.qrcode_view)
    ImageView _qrcodeIv;

    @BindView(R.id.qrcode_sub_title)
    TextView _qrcodeSubTitle;

    QrLoginController qrCodePresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_qrcode;
    }

    @Override
    protected void onContentReady() {
        // Created once, so a repeated call to onContentReady reuses the same helper.
        if (qrCodePresenter == null) {
            qrCodePresenter = new QrLoginController();
        }
        qrCodePresenter.start();
        EventBus.register(eventSubscriber);
    }

    EventBus.EventSubscriber eventSubscriber = new EventBus.EventSubscriber() {
        public void onEventMainThread(QrLoginController.NoNetworkEvent event) {
            _qrcodeIv.setImageResource(R.drawable.no_network);
            _qrcodeSubTitle.setText(R.string.network_issue);
        }

        public void onEventMainThread(QrLoginController.StartLoginEvent event) {
            _qrcodeSubTitle.setText(R.string.qr_login_sub_title);
        }
    };

    @OnClick(R.id.bt_close)
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the helper here, before onStart, because onStart, onStop and onDestroy all use
        // it without a null check.
        onContentReady();
    }

    @Override
    protected void onDestroy() {
        // Disposed before unregistering and before super, which is the reverse of the setup order
        // in onContentReady.
        qrCodePresenter.stop();
        EventBus.unregister(eventSubscriber);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reset in onStop, so login polling runs only between onStart and
        // onStop.
        qrCodePresenter.startQrLogin(_qrcodeIv);
    }

    @Override
    protected void onStop() {
        qrCodePresenter.reset();
        super.onStop();
    }
}
