/*
 * Runs fragment transactions on a FragmentActivity only after Navigator confirms the activity is
 * non-null, not finishing and not destroyed. replaceFragmentInContainer adds a fragment without a
 * back-stack entry. Push and switch set slide animations, replace the container's fragment and
 * record the step on the back stack, so popBackStack can undo it. The short variants target the
 * activity's default fragment container.
 */
package app.viewer.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.veltazo.R;

public abstract class FragmentHelper {

    public static boolean isActivityValid(Activity activity) {
        return !Navigator.isActivityUnavailable(activity);
    }

    public static void replaceFragment(FragmentActivity activity, Fragment newFrag) {
        replaceFragmentInContainer(activity, newFrag, R.id.activity_fragment_container);
    }

    public static void replaceFragmentInContainer(FragmentActivity activity, Fragment newFrag, int containerId) {
        if (isActivityValid(activity)) {
            // Adding an instance that is already added throws, so that case is skipped. This path
            // calls add, so any fragment already in the container stays beneath the new one.
            if (!newFrag.isAdded()) {
                FragmentTransaction fragmentTransaction = beginTransaction(activity);
                fragmentTransaction.add(containerId, newFrag);
                fragmentTransaction.commit();
            }
        }
    }

    public static void popBackStack(FragmentActivity activity) {
        if (!isActivityValid(activity)) {
            return;
        }
        try {
            // Any exception from the fragment manager is swallowed, so a failed pop is silent.
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception ignored) {
        }
    }

    private static void replaceFragmentInTransaction(FragmentTransaction fragmentTransaction, Fragment newFrag, int containerId) {
        fragmentTransaction.replace(containerId, newFrag);
        // The back-stack entry is unnamed; popping it reverses this replace and plays the pop
        // animations.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private static FragmentTransaction beginTransaction(FragmentActivity activity) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    public static void pushFragment(FragmentActivity activity, Fragment newFrag) {
        pushFragmentWithAnimation(activity, newFrag, R.id.activity_fragment_container);
    }

    public static void pushFragmentWithAnimation(FragmentActivity activity, Fragment newFrag, int containerId) {
        if (!isActivityValid(activity)) {
            return;
        }
        FragmentTransaction fragmentTransaction = beginTransaction(activity);
        // The four resources are enter, exit, pop-enter and pop-exit. switchFragmentWithAnimation
        // passes the same four with the left and right pairs swapped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right);
        replaceFragmentInTransaction(fragmentTransaction, newFrag, containerId);
    }

    public static void switchFragment(FragmentActivity activity, Fragment newFrag) {
        switchFragmentWithAnimation(activity, newFrag, R.id.activity_fragment_container);
    }

    public static void switchFragmentWithAnimation(FragmentActivity activity, Fragment newFrag, int containerId) {
        if (!isActivityValid(activity)) {
            return;
        }
        FragmentTransaction fragmentTransaction = beginTransaction(activity);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_left);
        replaceFragmentInTransaction(fragmentTransaction, newFrag, containerId);
    }
}
