package com.veltazo.base;

/** Build constants. */
public class AppConstants {
    /** Shows the log page (debug builds). */
    public static boolean showFlag = false;
    /** Debug switch: when set, a cached purchase expires right after its purchase time. */
    public static boolean enabled = false;
    public static int smallDimen = 16;
    public static int padding = 8;
}
