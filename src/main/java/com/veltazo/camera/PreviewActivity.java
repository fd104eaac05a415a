/*
 * Abstract base for preview screens that adds nothing to VFragmentActivity.
 */
package com.veltazo.camera;

import com.veltazo.base.VFragmentActivity;

public abstract class PreviewActivity extends VFragmentActivity {
}
