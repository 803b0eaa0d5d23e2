package app.speed;

import android.graphics.drawable.Drawable;

import com.weltetec.garlator.activity.edit.speed.UseOfToggleTask;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.thumb.TaskRunner;
import load.LoadError;
import loader.ClipLoaderHolder;

public final class SpeedAdjustDrawableListener implements ClipLoaderHolder<Drawable> {
    public final  SpeedAdjustView view;

    public SpeedAdjustDrawableListener(SpeedAdjustView speedAdjustView) {
        this.view = speedAdjustView;
    }

    @Override // loader.ClipLoaderHolder
    public final void onLoaded(Drawable drawable) {
        GifDrawable frameDrawable = (GifDrawable) drawable;
        // With one loop, the end task fires after a single play-through.
        frameDrawable.setLoopCount(1);
        int delay;
        try {
            // Animation length in milliseconds at 24 frames per second
            delay = (int) ((frameDrawable.getFrameCount() + 1) / 24.0F * 1000.0F);
        } catch (Exception e) {
            e.printStackTrace();
            // If the frame count fails, the end task runs at once.
            delay = 0;
        }
        TaskRunner.postDelayed(new UseOfToggleTask(this), delay);
    }

    @Override // loader.ClipLoaderHolder
    public final void onFailed(LoadError error) {}
}
