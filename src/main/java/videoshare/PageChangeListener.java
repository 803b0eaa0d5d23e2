/*
 * Ties the detail pager's scroll state to the nav buttons: both are hidden while the page moves,
 * and once it settles the activity decides which to show.
 */
package videoshare;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final VideoShareActivity activity;

    public PageChangeListener(final VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        // ViewPager2 states 1 (dragging) and 2 (settling) hide both nav buttons. Only idle restores
        // them through updateNavButtons.
        switch (state) {
            default:
                // State values other than 0, 1 and 2 return here with no change.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    return;
                }
                final VideoShareActivity activity = this.activity;
                final int request_GOOGLE_SIGN_IN = VideoShareActivity.REQUEST_GOOGLE_SIGN_IN;
                activity.updateNavButtons();
                return;
            case 1:
            case 2:
                this.activity.binding.subtitleView.setVisibility(View.GONE);
                this.activity.binding.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Scroll progress and page selection need no handling, because visibility follows scroll state
     * alone.
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
    }
}
