/*
 * Immutable holder for a root, a close button and a pager, all set once by the constructor.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the views of the time remapping tutorial (activity_time_remapping_tutorial).
 */
public final class ActivityTimeRemappingTutorialBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnClose;
    /**
     * Stored as View although a ViewPager2 is passed in, so pager calls need a cast.
     */
    public final View viewPager;

    public ActivityTimeRemappingTutorialBinding(@NonNull RelativeLayout root, ImageView btnClose, ViewPager2 viewPager) {
        this.root = root;
        this.btnClose = btnClose;
        this.viewPager = viewPager;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
