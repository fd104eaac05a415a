package com.veltazo.base;

/** Runtime switches. */
public class AppFlags {
    /** Turns the PIN lock on foreground off. */
    public static boolean pinDisabled = false;
}
