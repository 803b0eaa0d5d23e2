/*
 * Forwards ViewPager page selection to MainActivity, calling onCameraPageSelected only when page 0
 * is selected; scroll offsets and scroll state changes are ignored.
 */
package app.listener;

import androidx.viewpager.widget.ViewPager;

import com.weltetec.garlator.activity.main.MainActivity;

public final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the camera page that MainPagerAdapter inflates.
        if (position == 0) {
            activity.onCameraPageSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
