/*
 * Immutable holder for the four views of one screen, filled by the constructor and read through
 * its public fields or getRoot.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds the views of the RIFE entry screen (activity_rife_enter).
 */
public final class ActivityRifeEnterBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final TextView tvStart;
    /**
     * Declared as View although the constructor takes a ViewPager2, so callers must cast back to
     * ViewPager2 to set an adapter or change the page.
     */
    public final View viewPager;

    public ActivityRifeEnterBinding(@NonNull RelativeLayout root, ImageView btnBack, TextView tvStart,
                                    ViewPager2 viewPager) {
        this.root = root;
        this.btnBack = btnBack;
        this.tvStart = tvStart;
        this.viewPager = viewPager;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
