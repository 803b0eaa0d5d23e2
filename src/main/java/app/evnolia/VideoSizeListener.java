/*
 * Once a tutorial video is prepared, resizes its container to fit the video's aspect ratio within
 * the screen width and the display height minus 233.6 dp, then starts playback.
 */
package app.evnolia;

import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.common.CommonUtils;
import app.thumb.SystemUtils;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter;

public final class VideoSizeListener implements MediaPlayer.OnPreparedListener {
    public final TutorialAdapter.TutorialViewHolder holder;

    public VideoSizeListener(TutorialAdapter.TutorialViewHolder tutorialViewHolder) {
        this.holder = tutorialViewHolder;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        TutorialAdapter.TutorialViewHolder tutorialViewHolder = this.holder;
        ViewGroup.LayoutParams layoutParams = ((FrameLayout) tutorialViewHolder.binding.d).getLayoutParams();
        // Holds the width-to-height ratio of the video. For example, 1920x1080 gives about 1.78.
        float videoWidth = (((float) mp.getVideoWidth()) * 1.0f) / ((float) mp.getVideoHeight());
        int screenWidth = SystemUtils.getScreenWidth();
        Point point = new Point();
        ((WindowManager) CommonUtils.appContext.getSystemService("window")).getDefaultDisplay().getRealSize(point);
        int availableHeight = point.y - SystemUtils.dpToPx(233.6f);
        // If the available area is relatively wider than the video, height is the limit. For
        // example, a width of 1080 with 1600 available gives 0.675, which is less than 1.78, so
        // the width becomes 1080 and the height 1080 / 1.78 = 607.
        if ((((float) screenWidth) * 1.0f) / ((float) availableHeight) > videoWidth) {
            layoutParams.height = availableHeight;
            layoutParams.width = (int) (((float) availableHeight) * videoWidth);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (((float) screenWidth) / videoWidth);
        }
        ((FrameLayout) tutorialViewHolder.binding.d).setLayoutParams(layoutParams);
        mp.start();
    }
}
