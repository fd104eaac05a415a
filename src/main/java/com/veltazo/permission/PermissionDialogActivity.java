package com.veltazo.permission;

import com.veltazo.base.VFragmentActivity;

/**
 * Abstract activity base with no members of its own.
 */
public abstract class PermissionDialogActivity extends VFragmentActivity {
}
