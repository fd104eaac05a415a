package com.veltazo.activity;

import android.os.Bundle;

import com.veltazo.R;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.ui.AssistStepView;

/**
 * The steps for making the app the phone's assist app (AssistStepView).
 */
public class AssistantActivity extends VFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_assistant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AssistStepView steps = findViewById(R.id.assist_step_view);
        steps.prepare();
    }
}
