/*
 * Checks that releasing a touch on the intensity seek bar snaps its progress to the nearest of six
 * evenly spaced levels, and that the level is reported once to the listener. The view is built
 * inside a Robolectric activity and measured and laid out at 1000 by 300, so the inner seek bar
 * has a real width. It then receives a down event and an up event at the same point.
 */
package com.weltetec.garlator.view;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseIntensitySeekBarViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * Builds a single-pointer event whose down time and event time are equal, dispatches it and
     * recycles it, so each call is one step of a gesture with no movement history.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releasingTheThumbSnapsToTheNearestLevelAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseIntensitySeekBarView view = new ChooseIntensitySeekBarView(activity, null);
        List<Integer> reported = new ArrayList<>();
        view.setChooseIntensityViewListener(reported::add);
        // Without an exact measure and layout the seek bar would have zero width, and the x
        // computed below would fall on its left padding.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);

        // Levels 0, 10, 20, 30, 40, 50 sit at progress 0, 20, 40, 60, 80, 100; a release at 62% of
        // the track lands in the band of level 30.
        SeekBar seekBar = view.binding.seekBar;
        // The usable track excludes both paddings, because a seek bar maps x to progress only over
        // the area inside its padding.
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = seekBar.getPaddingLeft() + track * 0.62f;
        float y = seekBar.getHeight() / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, x, y);
        touch(seekBar, MotionEvent.ACTION_UP, x, y);

        // Progress 62 rounds to 60, which is index 3 in the level list, and the listener receives
        // the level value 30, not the progress or the index.
        assertEquals(60, seekBar.getProgress());
        assertEquals(3, view.intensityIndex);
        assertEquals(List.of(30), reported);
    }
}
