/*
 * An o.a_2 implementation that stores a BottomSheetBehavior and a boolean flag. Both are set once
 * in the constructor and never change.
 */
package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.o;

public final class BottomSheetSettleListener implements o.a_2 {
    public final BottomSheetBehavior behavior;
    public final boolean flag;

    public BottomSheetSettleListener(final BottomSheetBehavior behavior, final boolean flag) {
        this.behavior = behavior;
        this.flag = flag;
    }
}
