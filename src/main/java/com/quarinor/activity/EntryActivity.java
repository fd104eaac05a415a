package com.quarinor.activity;

import android.app.Activity;
import android.os.Bundle;

import app.viewer.helper.Navigator;

import com.veltazo.base.Preference;

/**
 * The launcher (also reached through the alias EntryActivityAlias that Navigator toggles). It shows
 * nothing: with a saved sign-in it opens the main screen, otherwise the login screen, and finishes.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Preference.hasSavedCredential()) {
            Navigator.openMain(this);
        } else {
            Navigator.openLogin(this);
        }
        finish();
    }
}
