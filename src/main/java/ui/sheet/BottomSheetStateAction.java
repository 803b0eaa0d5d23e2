/*
 * When a is called with a view, calls A on the behavior with the state fixed at construction and
 * returns true. The view argument is not used.
 */
package ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import h0.d_2;

public final class BottomSheetStateAction implements d_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateAction(final BottomSheetBehavior behavior, final int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean a(final View view) {
        this.behavior.A(this.state);
        return true;
    }
}
