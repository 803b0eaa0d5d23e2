/*
 * Runs one of two layout steps on CutActivity, chosen by type. Type 0 sizes the preview surface to
 * fit its container at the video's display aspect ratio. Any other type places the left and right
 * trim cursors along the progress column to match the cut range, then seeks to the cut start. Both
 * read view widths, so they give meaningful results only after those views have been measured.
 */
package app.cut;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltetec.garlator.activity.cut.CutActivity;

import geometry.GeometryUtil;
import media.MediaMetadata;

public final class LayoutTask implements Runnable
{
    public final int type;
    public final CutActivity activity;
    
    public LayoutTask(final CutActivity activity, final int type) {
        this.type = type;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (type) {
            default: {
                final CutActivity activity = this.activity;
                final long startUs = activity.cutStartTime;
                final long endUs = activity.cutEndTime;
                final int width = activity.binding.progressColumnRL.getWidth();
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)activity.binding.leftCursor.getLayoutParams();
                final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)activity.binding.rightCursor.getLayoutParams();
                final MediaMetadata media = activity.metadata;
                // Track length left for the cursors to travel: the column width minus both cursor
                // widths.
                final int n = width - layoutParams.width - layoutParams2.width;
                final int margin = activity.padding;
                // Padding is removed from both ends. For example, a width of 1000 with two 40-px
                // cursors and a padding of 20 gives n = 920 and n2 = 880.
                final int n2 = n - margin * 2;
                // The start's share of the duration is mapped onto the track. For example,
                // 2,000,000 of 10,000,000 µs gives 20 + 0.2 × 880 = 196 px.
                layoutParams.leftMargin = (int)(margin + startUs * 1.0 / media.durationUs * n2);
                // Measured from the right edge using the part after the end. For example, an end
                // of 8,000,000 of 10,000,000 µs gives 20 + 0.2 × 880 = 196 px.
                layoutParams2.rightMargin = (int)(margin + (1.0 - endUs * 1.0 / media.durationUs) * n2);
                activity.seekTo(startUs);
                return;
            }
            case 0: {
                final CutActivity activity = this.activity;
                // This work can run after the screen has started closing; touching its views is
                // skipped then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                final MediaMetadata media = activity.metadata;
                final int width2 = activity.binding.rlSvContainer.getWidth();
                final int height = activity.binding.rlSvContainer.getHeight();
                final ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams)activity.binding.surfaceView.getLayoutParams();
                final Rect rect = new Rect();
                try {
                    // The surface takes the rectangle that fit computes for the container size and
                    // the display aspect ratio.
                    GeometryUtil.AspectFit.fit(rect, width2, height, media.getDisplayAspectRatio());
                    layoutParams3.width = rect.width();
                    layoutParams3.height = rect.height();
                    activity.binding.surfaceView.setLayoutParams((ViewGroup.LayoutParams)layoutParams3);
                }
                catch (Exception ex) {
                    // On failure the container size and ratio are shown to the user and logged,
                    // and the screen closes instead of showing a wrongly sized preview.
                    Toast.makeText(activity, width2 + " " + height + " " + media.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("CutActivity", "initViews: ", (Throwable)ex);
                    activity.finish();
                }
            }
        }
    }
}
