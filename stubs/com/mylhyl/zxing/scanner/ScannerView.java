// Stand-in for the mylhyl Android-Zxing scanner library (com.mylhyl:zxingscanner): the camera scanner view.
// There is no camera here: while the view is resumed, scan(String) or scan(Bitmap) stands for the camera seeing a
// code. A bitmap is decoded with ZXing core (limited to the formats of the options); the result goes to the real
// OnScannerCompletionListener, as the library does after a decode.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends FrameLayout {
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener listener;
    private boolean resumed;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
    }

    public ScannerOptions getScannerOptions() {
        return options;
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** Starts the (absent) camera preview; codes are only decoded while resumed. */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    /** The camera sees a code carrying this text. Returns false if the scanner is not running. */
    public boolean scan(String text) {
        if (!resumed || listener == null)
            return false;
        BarcodeFormat format = options.scanMode.isEmpty() ? BarcodeFormat.QR_CODE : options.scanMode.iterator().next();
        deliver(new Result(text, null, null, format), null);
        return true;
    }

    /** The camera sees this image: it is decoded with ZXing. Returns false if nothing was decoded or delivered. */
    public boolean scan(Bitmap image) {
        if (!resumed || listener == null || image == null)
            return false;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!options.scanMode.isEmpty())
            hints.put(DecodeHintType.POSSIBLE_FORMATS, options.scanMode);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            deliver(result, options.createQrThumbnail ? image : null);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    private void deliver(Result result, Bitmap thumbnail) {
        listener.onScannerCompletion(result, ResultParser.parseResult(result), thumbnail);
    }
}
