package com.veltazo.main.me;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;

/**
 * Connectivity help: the settings that keep the app reachable in the background
 * (OptimizationMethodsView) and the battery whitelist steps (WhitelistStepView).
 */
public class ConnectivityActivity extends VFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_connectivity;
    }
}
