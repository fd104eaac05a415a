// Stand-in for the mylhyl Android-Zxing scanner library (com.mylhyl:zxingscanner), which no registry here serves:
// the callback a ScannerView calls with each decoded code.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
