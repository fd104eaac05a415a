package com.veltazo.about;

import android.os.Bundle;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.UpdateChecker;
import com.veltazo.base.VFragmentActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends VFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        TextView version = findViewById(R.id.about_version);
        version.setText(getString(R.string.app_version) + " " + UpdateChecker.getInstance().getCurrentVersionName());
    }
}
