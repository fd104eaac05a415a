package com.veltazo.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.j_2;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.veltazo.base.VFragmentActivity;

import scanner.ScanCompletionListener;
import scanresult.ParsedScanResult;

public class TVCaptureActivity extends VFragmentActivity {
    @BindView(R.id.capturePreviewView)
    ScannerView _scannerView;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tv_code;
    }
    
    /**
     * Cancel hands back the launching intent with RESULT_CANCELED, so the caller gets no "result"
     * extra from this path.
     */
    @OnClick(R.id.capture_cancel_tv)
    void close() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onContentReady reads _scannerView, so it must run after super.onCreate, which this class
        // relies on to set the layout and bind the views.
        onContentReady();
    }

    @Override
    protected void onPause() {
        // The scanner is called before super in both onPause and onResume.
        _scannerView.f();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _scannerView.g();
        super.onResume();
    }

    @Override
    protected void onContentReady() {
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.f(256, 256).g(R.color.black)
                .d(22)
                .e(2)
                .c(true).h(true).b(false)
                .i(BarcodeFormat.QR_CODE).j(getResources().getString(R.string.scan_tips)).k(16);
        _scannerView.setScannerOptions(builder.a());
        
        _scannerView.h(new ScanCompletionListener() {
            @Override
            public void onScanCompleted(j_2 result, ParsedScanResult resultPoints, Bitmap rawBitmap) {
                Intent intent = getIntent();
                // The scanned text goes back under the "result" key with RESULT_OK. finish() ends
                // the screen, so only the first completed scan is returned.
                intent.putExtra("result", result.f());
                setResult(RESULT_OK, intent);
                finish();
            }
            
        });
    }
}
