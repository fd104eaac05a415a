/*
 * Runs a full-screen QR scanner and hands the decoded text back to the caller as an activity
 * result. onCreate builds the scanner options and installs a result callback. The scanner view is
 * toggled through its f and g methods in onPause and onResume. Either a scan or the close button
 * finishes the activity.
 */
package com.quarinor.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quarinor.base.VFragmentActivity;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

import n8.q_2;

public class TVCaptureActivity extends VFragmentActivity {

    @BindView(R.id.scanner_view)
    ScannerView _scannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_capture;
    }

    @Override
    protected void onPrepareContent() {
        // Among the builder calls, only the QR_CODE format, the beep resource and the prompt
        // string are identifiable. a() produces the options handed to the view.
        ScannerOptions.Builder options = new ScannerOptions.Builder();
        options.f(256, 256)
               .g(R.raw.qr_beep)
               .d(22)
               .e(2)
               .c(true)
               .h(true)
               .b(false)
               .i(BarcodeFormat.QR_CODE)
               .j(getResources().getString(R.string.qr_scan_prompt))
               .k(16);
        _scannerView.setScannerOptions(options.a());
        _scannerView.h(new va.a_2() {
            @Override
            public void a(Result rawResult, q_2 scaleFactor, Bitmap barcode) {
                // The launching intent is reused, so any extras the caller sent come back
                // alongside the decoded text under the key result.
                Intent resultIntent = TVCaptureActivity.this.getIntent();
                resultIntent.putExtra("result", rawResult.getText());
                TVCaptureActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                TVCaptureActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.bt_close)
    void close() {
        // Cancel also returns the incoming intent, with no result extra added.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareContent();
    }

    @Override
    protected void onPause() {
        // f runs before the superclass pause and g before the superclass resume, one call for each
        // lifecycle edge.
        _scannerView.f();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _scannerView.g();
        super.onResume();
    }
}
