/*
 * Handles clicks on the share screen's three nav controls: the icon goes back, subtitleView pages
 * the detail pager back one, and titleView pages it forward one.
 */
package videoshare;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

import app.clicks.AppUtils;

public final class NavClickListener implements View.OnClickListener {
    public final VideoShareActivity activity;

    public NavClickListener(final VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Rapid repeat clicks, as judged by AppUtils.isFastClick, are dropped before any view is
        // checked.
        if (AppUtils.isFastClick()) {
            return;
        }
        final int id = view.getId();
        if (id == ((ImageView) this.activity.binding.iconView).getId()) {
            this.activity.onBackPressed();
            return;
        }
        if (id == this.activity.binding.subtitleView.getId()) {
            final VideoShareActivity activity = this.activity;
            final int currentItem = ((ViewPager2)activity.binding.detailView).getCurrentItem();
            // Paging back stops at page 0, but updateNavButtons still runs when the page did not
            // change.
            if (currentItem > 0) {
                ((ViewPager2) activity.binding.detailView).setCurrentItem(currentItem - 1, true);
            }
            activity.updateNavButtons();
            return;
        }
        if (id == this.activity.binding.titleView.getId()) {
            final VideoShareActivity activity2 = this.activity;
            final int currentItem2 = ((ViewPager2)activity2.binding.detailView).getCurrentItem();
            // Paging forward stops at index 2, so a click on page 2 only refreshes the buttons.
            if (currentItem2 < 2) {
                ((ViewPager2) activity2.binding.detailView).setCurrentItem(currentItem2 + 1, true);
            }
            activity2.updateNavButtons();
        }
    }
}
