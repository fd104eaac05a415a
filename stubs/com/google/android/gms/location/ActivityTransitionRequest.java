// Stand-in for Google Play services location ActivityTransitionRequest (the transitions to be told of).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        if (transitions == null || transitions.isEmpty()) throw new IllegalArgumentException("transitions can't be null or empty.");
        this.transitions = Collections.unmodifiableList(new ArrayList<>(transitions));
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }

    boolean asks(int activityType, int transitionType) {
        for (ActivityTransition t : transitions) {
            if (t.getActivityType() == activityType && t.getTransitionType() == transitionType) return true;
        }
        return false;
    }
}
