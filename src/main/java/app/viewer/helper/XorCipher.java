package app.viewer.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** XOR with a repeating key, then Base64: the encoding of stored places, ids and the analytics user. */
public class XorCipher {

    static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length == 0) return data.clone();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    public static String xorEncodeBase64(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.DEFAULT);
    }

    public static String xorEncodeBase64NoWrap(String text, String key) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String xorDecodeBase64(String encoded, String key) {
        return new String(xor(Base64.decode(encoded, Base64.DEFAULT), key), StandardCharsets.UTF_8);
    }
}
