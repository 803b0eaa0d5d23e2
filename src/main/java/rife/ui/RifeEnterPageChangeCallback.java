/*
 * Keeps a single shared video view moving with the enter screen's two-page pager: on each
 * selection it pulls the view out of its current parent, inserts it beneath the chosen page's
 * other children filling that page's container, and reports the page to the activity. It returns
 * without reporting anything while the activity is finishing or destroyed, or when its binding,
 * pagerAdapter or videoView is null.
 */
package rife.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeEnterPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final RifeEnterActivity activity;

    public RifeEnterPageChangeCallback(RifeEnterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e(activity.TAG, "onPageSelected: " + position);
        RifeEnterActivity activity = this.activity;
        if (activity.isFinishing()
                || activity.isDestroyed()
                || activity.binding == null) {
            return;
        }

        if (activity.pagerAdapter == null) {
            return;
        }

        if (activity.videoView == null) {
            return;
        }

        // A view can have only one parent and addView throws if it still has one, so it is
        // detached before being moved.
        if (activity.videoView.getParent() != null) {
            ((ViewGroup) activity.videoView.getParent()).removeView(activity.videoView);
        }

        RifeEnterPagerAdapter adapter = activity.pagerAdapter;
        View videoView = activity.videoView;
        // Move the shared video view into the selected page and stretch it over the container.
        if (position == 0) {
            RifeEnterPagerAdapter.PageOneViewHolder pageOne = adapter.pageOneHolder;
            // The holder stays null until the adapter has created it; then the video stays
            // detached, but the page is still reported below.
            if (pageOne != null) {
                ((ConstraintLayout) pageOne.binding.firstView).addView(videoView, 0);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                // Constraint targets of 0 refer to the parent, so all four
                // edges are pinned to the container.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topToTop = 0;
                layoutParams.bottomToBottom = 0;
                layoutParams.leftToLeft = 0;
                layoutParams.rightToRight = 0;
                videoView.requestLayout();
            }
        } else if (position == 1) {
            RifeEnterPagerAdapter.PageTwoViewHolder pageTwo = adapter.pageTwoHolder;
            if (pageTwo != null) {
                ((ConstraintLayout) pageTwo.binding.firstView).addView(videoView, 0);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topToTop = 0;
                layoutParams.bottomToBottom = 0;
                layoutParams.leftToLeft = 0;
                layoutParams.rightToRight = 0;
                videoView.requestLayout();
            }
        }
        // Reached for any position, even when the page holder was missing, so the activity's page
        // state follows the pager either way.
        activity.setCurrentPage(position);
    }
}
