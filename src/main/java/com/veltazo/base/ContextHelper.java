/*
 * Returns a VProvider's context through its requireContext method.
 */
package com.veltazo.base;

import android.content.Context;

public abstract class ContextHelper {
    public static Context getRequiredContext(VProvider fragment) {
        return fragment.requireContext();
    }
}
