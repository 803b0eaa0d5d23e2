/*
 * Runnable for the RIFE test activity. In mode 0 it resizes the surface view to fit inside its
 * container at the media's display aspect ratio. If fitting throws, it shows a toast with the
 * inputs and closes the activity.
 */
package rife;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltetec.garlator.test.rife.RifeTestActivity;
import geometry.GeometryUtil;

public final class RifeLayoutTask implements Runnable {

    public final RifeTestActivity activity;
    public final int mode;

    @Override
    public final void run() {
        switch (this.mode)
        {
        case 0: {
            RifeTestActivity rifeTestActivity = this.activity;

            // getWidth and getHeight report 0 until the container has been laid out. The fitted
            // size therefore depends on this task running after layout.
            int width = ((RelativeLayout) rifeTestActivity.binding.surfaceContainer).getWidth();
            int height = ((RelativeLayout) rifeTestActivity.binding.surfaceContainer).getHeight();

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((SurfaceView) rifeTestActivity.binding.surfaceView).getLayoutParams();

            Rect r = new Rect();
            try {
                GeometryUtil.AspectFit.fit(r, width, height, rifeTestActivity.mediaMetadata.getDisplayAspectRatio());
                // Only the fitted width and height are copied into the surface's params. Its
                // margins are left as they were.
                marginLayoutParams.width = r.width();
                marginLayoutParams.height = r.height();

                ((SurfaceView) rifeTestActivity.binding.surfaceView).setLayoutParams(marginLayoutParams);

            } catch (Exception e) {
                // The toast reports the container size and aspect ratio that made the fit fail,
                // and then the activity finishes.
                Toast.makeText(rifeTestActivity, width + " " + height + " " + rifeTestActivity.mediaMetadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                rifeTestActivity.finish();
            }
            return;
        }
        default: {

            Activity rifeTestActivity = this.activity;
            if (!rifeTestActivity.isFinishing() && !rifeTestActivity.isDestroyed()) {

            }
            return;
        }
        }
    }

    public RifeLayoutTask(RifeTestActivity actz, int mode) {
        this.mode = mode;
        this.activity = actz;
    }
}
