// Stand-in for Google Play services location ActivityRecognition (entry point of the activity recognition API).
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        LocationServices.remember(context);
        return new ActivityRecognitionClient();
    }
}
