package com.veltazo.main.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quarinor.camera.PreviewActivity;

/**
 * Local motion and sound detection: hands on to the camera preview that runs the detection.
 */
public class DetectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PreviewActivity.class));
        finish();
    }
}
