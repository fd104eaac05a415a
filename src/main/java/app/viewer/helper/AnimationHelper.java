/*
 * Builds a spring-style ObjectAnimator by simulating the motion frame by frame up front and then
 * playing the stored positions back linearly. createSpringAnimator steps a position toward the end
 * value and records each new position. It stops once both the current and the last recorded
 * positions sit within a small band around the end. It then sizes the duration so each recorded
 * value lasts 20 ms. EmptyAnimatorListener supplies no-op start, repeat and cancel callbacks and
 * leaves onAnimationEnd to subclasses.
 */
package app.viewer.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Animation helper utilities.
 *
 * <p>Provides a spring-like animator built from precomputed positions that
 * are played back at a fixed frame rate.</p>
 */
public abstract class AnimationHelper {

    public static abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationCancel(Animator animator) {}
    }

    /** Unboxes the values; a null becomes valueForNull. */
    static float[] toPrimitive(Float[] values, float valueForNull) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? valueForNull : values[i];
        }
        return result;
    }

    public static ObjectAnimator createSpringAnimator(View target, String property, int startVal, int endVal, float damping, float stiffness) {
        float pos = startVal;
        float vel = 0;
        float bias;
        ArrayList<Float> endPosList = new ArrayList<Float>();
        while (true) {
            // Pull toward the end value, with damping applied to the velocity
            bias = (endVal - pos) * (0.3f * stiffness);
            // Each step keeps (1 - 0.5 * damping) of the previous velocity and adds the pull. For
            // example, damping 0.4 keeps 80% of the velocity.
            vel = vel * (1 - 0.5f * damping) + bias;
            if (endPosList.size() > 0) {
                // The tolerance is 1/10000 of the travel, so 0 to 500 gives 0.05. Equal start and
                // end values give 0, and the loop then stops after one recorded frame.
                float minRatio = Math.abs((endVal - startVal) / 10000f);
                if (Math.abs(pos - endVal) <= minRatio && Math.abs(endPosList.get(endPosList.size() - 1) - endVal) <= minRatio) {
                    break;
                }
            }
            pos += vel;
            endPosList.add(pos);
        }

        int fpsFactor = 50;
        int duringTime = 1000;
        Float[] endPosArr = endPosList.toArray(new Float[0]);
        float[] smoothed = toPrimitive(endPosArr, 0f);
        // Each frame lasts 1000 / 50 = 20 ms, so 30 frames play over 600 ms.
        duringTime = smoothed.length * duringTime / fpsFactor;

        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(target, property, smoothed);
        objAnimator.setDuration(duringTime);
        objAnimator.setRepeatCount(0);
        objAnimator.setInterpolator(new LinearInterpolator());
        return objAnimator;
    }
}
