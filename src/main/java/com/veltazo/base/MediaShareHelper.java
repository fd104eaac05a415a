package com.veltazo.base;

import android.app.Activity;

import app.viewer.helper.Navigator;

/** Opens the store's subscription page of this app, where a Play purchase is managed. */
public class MediaShareHelper {

    static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions?package=";

    public static void openHelpPage(Activity activity) {
        Navigator.openUrl(activity, SUBSCRIPTIONS_URL + activity.getPackageName());
    }
}
