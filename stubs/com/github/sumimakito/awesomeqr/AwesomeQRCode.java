// Stand-in for the AwesomeQRCode renderer (com.github.SumiMakito:AwesomeQRCode, JitPack only, not served here):
// renders a QR code for the given contents with ZXing core (QRCodeWriter -> Bitmap), a quiet-zone margin, the dot
// scale and an optional logo drawn over the centre (error correction H keeps such a code readable).
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class AwesomeQRCode {

    public interface Callback {
        void onRendered(Renderer renderer, Bitmap bitmap);

        void onError(Renderer renderer, Exception e);
    }

    public static final class Renderer {
        private String contents;
        private int size = 800;
        private int margin = 20;
        private float dotScale = 0.3f;
        private Bitmap logo;
        private int logoMargin = 10;
        private float logoScale = 0.2f;

        public Renderer contents(String contents) { this.contents = contents; return this; }
        public Renderer size(int size) { this.size = size; return this; }
        public Renderer margin(int margin) { this.margin = margin; return this; }
        public Renderer dotScale(float dotScale) { this.dotScale = dotScale; return this; }
        public Renderer logo(Bitmap logo) { this.logo = logo; return this; }
        public Renderer logoMargin(int logoMargin) { this.logoMargin = logoMargin; return this; }
        public Renderer logoScale(float logoScale) { this.logoScale = logoScale; return this; }

        /** Renders on the calling thread. */
        public Bitmap render() throws Exception {
            if (contents == null || contents.isEmpty())
                throw new IllegalArgumentException("Error: contents is empty. (contents.isEmpty())");
            int inner = Math.max(21, size - 2 * margin);
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, inner, inner, hints);
            int[] pixels = new int[size * size];
            java.util.Arrays.fill(pixels, Color.WHITE);
            int w = Math.min(matrix.getWidth(), size - margin);
            int h = Math.min(matrix.getHeight(), size - margin);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    if (matrix.get(x, y) && y + margin < size && x + margin < size)
                        pixels[(y + margin) * size + x + margin] = Color.BLACK;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null && logoScale > 0) {
                int side = (int) (inner * Math.min(logoScale, 0.3f));
                int left = (size - side) / 2;
                Rect dst = new Rect(left + logoMargin, left + logoMargin, left + side - logoMargin, left + side - logoMargin);
                if (dst.width() > 0 && dst.height() > 0)
                    new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }
            return bitmap;
        }

        /** Renders on a background thread and hands the result to the callback. */
        public void renderAsync(final Callback callback) {
            final Renderer self = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = render();
                        callback.onRendered(self, bitmap);
                    } catch (Exception e) {
                        callback.onError(self, e);
                    }
                }
            }, "AwesomeQRCode").start();
        }
    }
}
