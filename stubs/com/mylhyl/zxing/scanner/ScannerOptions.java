// Stand-in for the mylhyl Android-Zxing scanner library (com.mylhyl:zxingscanner): the scanner settings
// (frame, beep, tip text, formats to decode) built by ScannerOptions.Builder.
package com.mylhyl.zxing.scanner;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class ScannerOptions {
    int frameWidth = -1;
    int frameHeight = -1;
    int mediaResId;
    int frameCornerLength;
    int frameCornerWidth;
    boolean createQrThumbnail;
    boolean scanFullScreen;
    boolean frameCornerHide;
    Collection<BarcodeFormat> scanMode = Collections.emptyList();
    String tipText = "";
    int tipTextSize;

    public int getFrameWidth() { return frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public int getMediaResId() { return mediaResId; }
    public boolean isCreateQrThumbnail() { return createQrThumbnail; }
    public boolean isScanFullScreen() { return scanFullScreen; }
    public Collection<BarcodeFormat> getScanMode() { return scanMode; }
    public String getTipText() { return tipText; }
    public int getTipTextSize() { return tipTextSize; }

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setLaserFrameSize(int width, int height) {
            options.frameWidth = width;
            options.frameHeight = height;
            return this;
        }

        /** Sound played on a successful decode. */
        public Builder setMediaResId(int resId) {
            options.mediaResId = resId;
            return this;
        }

        public Builder setLaserFrameCornerLength(int length) {
            options.frameCornerLength = length;
            return this;
        }

        public Builder setLaserFrameCornerWidth(int width) {
            options.frameCornerWidth = width;
            return this;
        }

        /** Hand a thumbnail of the decoded code to the listener. */
        public Builder setCreateQrThumbnail(boolean create) {
            options.createQrThumbnail = create;
            return this;
        }

        public Builder setScanFullScreen(boolean fullScreen) {
            options.scanFullScreen = fullScreen;
            return this;
        }

        public Builder setFrameCornerHide(boolean hide) {
            options.frameCornerHide = hide;
            return this;
        }

        /** Formats to decode; none given means every format. */
        public Builder setScanMode(BarcodeFormat... formats) {
            options.scanMode = formats == null ? Collections.<BarcodeFormat>emptyList() : Arrays.asList(formats);
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextSize(int size) {
            options.tipTextSize = size;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
