/*
 * When the enter screen's video finishes, flips the two-page pager to the other page without a
 * scroll animation.
 */
package rife.ui;

import android.media.MediaPlayer;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeEnterCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RifeEnterActivity activity;

    public RifeEnterCompletionListener(RifeEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(activity.TAG, "initVideoView: setOnCompletionListener");
        // Adding one and taking the remainder by 2 toggles: page 0 goes to 1 and page 1 back to 0.
        int currentItem = (((ViewPager2) activity.binding.viewPager).getCurrentItem() + 1) % 2;
        ((ViewPager2) activity.binding.viewPager).setCurrentItem(currentItem, false);
    }
}
