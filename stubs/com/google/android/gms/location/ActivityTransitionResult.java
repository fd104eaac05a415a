// Stand-in for Google Play services location ActivityTransitionResult: the transition events delivered to a
// PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionResult implements Parcelable {
    static final String EXTRA_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";

    private final List<ActivityTransitionEvent> events;

    public ActivityTransitionResult(List<ActivityTransitionEvent> events) {
        this.events = Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) return null;
        return (ActivityTransitionResult) intent.getParcelableExtra(EXTRA_RESULT);
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(events);
    }

    public static final Creator<ActivityTransitionResult> CREATOR = new Creator<ActivityTransitionResult>() {
        public ActivityTransitionResult createFromParcel(Parcel in) {
            return new ActivityTransitionResult(in.createTypedArrayList(ActivityTransitionEvent.CREATOR));
        }

        public ActivityTransitionResult[] newArray(int size) {
            return new ActivityTransitionResult[size];
        }
    };
}
