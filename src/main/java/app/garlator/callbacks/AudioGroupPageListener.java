/*
 * Relays ViewPager page changes from the audio group screen. Any scroll-state change posts a
 * PageScrollEvent on the app's default event bus, and a newly selected page index goes to the
 * activity to update its tab selection; scroll offsets are ignored.
 */
package app.garlator.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;

import app.value.PageScrollEvent;

public final class AudioGroupPageListener implements ViewPager.OnPageChangeListener {
    public final TpAudioGroupActivity activity;

    @Override
    public void onPageScrollStateChanged(int state) {
        App.eventBusDef().post(new PageScrollEvent());
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.updateTabSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public AudioGroupPageListener(TpAudioGroupActivity activity) {
        this.activity = activity;
    }
}
