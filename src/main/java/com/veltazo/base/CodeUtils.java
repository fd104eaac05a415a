package com.veltazo.base;

/** Code conversions of the device documents. */
public class CodeUtils {

    /** The device state for a document's "os" code: "i" (iOS) gives 2, any other 1 (active). */
    public static int toFlags(String os) {
        return "i".equals(os) ? 2 : 1;
    }
}
