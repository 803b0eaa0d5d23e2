/*
 * Reports whether every thumbnail in a list still has a usable bitmap, as a Supplier<Boolean>
 * readiness check. The mode chosen at construction picks a switch branch, but all eight branches
 * run the same loop. They differ only in which class's ZERO_VALUE they read into a local. The list
 * is held by reference, so the answer reflects its contents at the moment get is called.
 */
package blur;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.test.VideoConvertPreviewTestActivity;
import com.weltetec.garlator.test.VideoSpeedTestActivity;

import app.thumb2.Thumb;

import androidx.core.util.Supplier;

import java.util.List;

public final class BitmapsReadyCheck
        implements Supplier<Boolean> {

    /**
     * The raw list is read as List<Thumb> in every branch, so an element of another type throws
     * ClassCastException during iteration.
     */
    public final List bitmaps;
    /**
     * Values 0 to 6 select a numbered branch; any other value, including a negative one, takes the
     * default branch.
     */
    public final int mode;

    public BitmapsReadyCheck(final List bitmaps, final int mode) {
        this.mode = mode;
        this.bitmaps = bitmaps;
    }

    /**
     * With three thumbnails where the second bitmap was recycled, the loop returns false at the
     * second element and never looks at the third.
     */
    @Override
    public Boolean get() {
        switch (mode) {
            case 0: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
                // Stops at the first thumbnail whose bitmap is null or recycled, so one missing
                // frame makes the whole check false. A null list throws NullPointerException here.
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                // An empty list passes, because no element can fail the loop.
                return true;
            }
            case 1: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = CutActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            case 2: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = SpeedAdjustView.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            case 3: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = TrimCropActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            case 4: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = VideoConvertCutActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            case 5: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = CMFrameRateActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            case 6: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = VideoConvertPreviewTestActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
            // Covers mode 7 and every value outside 0 to 6; its check is the same as in the
            // numbered cases.
            default: {
                final List<Thumb> bitmaps2 = bitmaps;
                final int ZERO_VALUE = VideoSpeedTestActivity.ZERO_VALUE;
                for (final Thumb thumb : bitmaps2) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
}
