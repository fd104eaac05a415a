package com.veltazo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;

import app.viewer.helper.Navigator;

/**
 * Steps for making this app the phone's assist app (the voice assistant), so it can be woken
 * when the connection is lost.
 */
public class AssistStepView extends LinearLayout {
    private final TextView stepsTv;

    public AssistStepView(Context context) {
        this(context, null);
    }

    public AssistStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.assist_step_layout, this);
        stepsTv = findViewById(R.id.assist_steps);
        findViewById(R.id.assist_settings_bt).setOnClickListener(v -> openAssistSettings(getContext()));
    }

    /** Fills in the steps with the app's name. */
    public void prepare() {
        String steps = BaseApplication.formatString(R.string.assist_steps_html, BaseApplication.resString(R.string.app_name));
        stepsTv.setText(Html.fromHtml(steps));
    }

    /** Opens the screen that walks through the assist setup. */
    public static void openAssist(Activity activity) {
        Navigator.openAssistant(activity);
    }

    /** Opens the system screen where the assist app is chosen. */
    public static void openAssistSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Navigator.startActivitySafely(context, intent);
    }

    /** This app is the chosen assist app. */
    public static boolean isAssistantSet() {
        Context context = BaseApplication.getInstance();
        String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
        return assistant != null && assistant.startsWith(context.getPackageName() + "/");
    }
}
