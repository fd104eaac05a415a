package com.veltazo.activity;

import android.app.Activity;
import android.os.Bundle;

import app.viewer.helper.Navigator;

/**
 * Switches back into the app from outside (Navigator.switcherIntent): it shows nothing and hands
 * on to the main screen.
 */
public class SwitcherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigator.openMain(this);
        finish();
    }
}
