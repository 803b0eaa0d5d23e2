/*
 * Wraps an activity in weak references so holders do not keep it reachable, recording a mode of 0
 * or 1. Both constructor branches build the same references, and fragmentRef always wraps null, so
 * getFragment yields null. The static factories pick the mode: of gives 0, while ofFragment and
 * ofCompat give 1.
 */
package app.teltador;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import selector.SMediaSelectionPreparer;

import java.lang.ref.WeakReference;

public final class ActivityRef {
    /**
     * get() returns null once the activity has been collected, so callers of getActivity must
     * handle null.
     */
    public final WeakReference activityRef;
    public final WeakReference fragmentRef;

    public int mode;

    /**
     * Only n equal to 1 gives mode 1; any other value, such as 0 or 5, gives mode 0.
     */
    public ActivityRef(Activity activity, int n) {
        this(activity, null, n != 1 ? 0 : 1);
    }

    /**
     * Every mode reads activityRef.
     */
    public final Activity getActivity() {
        switch (mode) {
            case 0:
            default: {
                return (Activity) activityRef.get();
            }
        }
    }


    public final Fragment getFragment() {
        switch (mode) {
            case 0:
                WeakReference reference;
                return (reference = fragmentRef) != null ? (Fragment) reference.get() : null;
            default:
                WeakReference fragRef;
                return (fragRef = fragmentRef) != null ? (Fragment) fragRef.get() : null;
        }
    }

    /**
     * The switch only records mode; both branches store the activity and an empty fragment
     * reference.
     */
    public ActivityRef(Activity activity, Fragment fragment, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                activityRef = new WeakReference(activity);
                fragmentRef = new WeakReference(null);
                break;
            default:
                activityRef = new WeakReference(activity);
                fragmentRef = new WeakReference(null);
                break;
        }
    }

    public static ActivityRef of(Activity activity) {
        return new ActivityRef(activity, 0);
    }

    /**
     * Passes this ActivityRef, with 2 and null, to SMediaSelectionPreparer.
     */
    public final SMediaSelectionPreparer toWrapper() {
        return new SMediaSelectionPreparer(this, 2, null);
    }

    public static ActivityRef ofFragment(Activity activity) {
        return new ActivityRef(activity, 1);
    }

    public static ActivityRef ofCompat(Activity activity) {
        return ofFragment(activity);
    }

}
