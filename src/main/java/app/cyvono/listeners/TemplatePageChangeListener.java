package app.cyvono.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

/**
 * Keeps the media tab in step with the pager page. Only onPageSelected reacts; the other two are empty.
 */
public final class TemplatePageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final CyvoNoSelectActivity activity;

    public TemplatePageChangeListener(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    // Pages 1 and 2 map to tabs 2 and 1.
    @Override
    public void onPageSelected(int i) {
        // Page 0 selects tab 0. Any index outside 0 to 2 changes nothing.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // Every branch passes the same three flags. Only the tab index differs.
                    this.activity.switchTab(1, false, true, true);
                }
            } else {
                this.activity.switchTab(2, false, true, true);
            }
        } else {
            this.activity.switchTab(0, false, true, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
