/*
 * Full-screen QR code scanner that returns its result to the caller. onContentReady configures the
 * ScannerView and installs a completion listener. On a successful scan, the listener writes the
 * decoded text into the launching intent under the "result" extra, sets RESULT_OK and finishes.
 * The cancel button returns that same intent with RESULT_CANCELED. The pause and resume lifecycle
 * calls are forwarded to the scanner view.
 */
package com.veltazo.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;

public class TVCaptureActivity extends VFragmentActivity {
    @BindView(R.id.capturePreviewView)
    ScannerView _scannerView;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tv_code;
    }
    
    @OnClick(R.id.capture_cancel_tv)
    void close() {
        // The launching intent is returned unchanged, so the caller sees no "result" extra on
        // cancel.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, because onContentReady dereferences _scannerView and
        // needs it already bound.
        onContentReady();
    }

    @Override
    protected void onPause() {
        // The scanner is paused before the activity's own pause work, and resumed before
        // super.onResume.
        _scannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onContentReady() {
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        // Uses a 256 by 256 laser frame with 22-long, 2-wide corners, scans only QR codes over the
        // full screen, plays the raw beep resource on a hit, and shows the scan tip at size 16.
        builder.setLaserFrameSize(256, 256).setMediaResId(R.raw.qr_beep)
                .setLaserFrameCornerLength(22)
                .setLaserFrameCornerWidth(2)
                .setCreateQrThumbnail(true).setScanFullScreen(true).setFrameCornerHide(false)
                .setScanMode(BarcodeFormat.QR_CODE).setTipText(getResources().getString(R.string.scan_tips)).setTipTextSize(16);
        _scannerView.setScannerOptions(builder.build());
        
        _scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result result, ParsedResult resultPoints, Bitmap rawBitmap) {
                Intent intent = getIntent();
                // Only the decoded text is passed back; the parsed result and bitmap arguments are
                // not used.
                intent.putExtra("result", result.getText());
                setResult(RESULT_OK, intent);
                finish();
            }
            
        });
    }
}
