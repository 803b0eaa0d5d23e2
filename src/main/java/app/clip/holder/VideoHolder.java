/*
 * Video-backed media holder that reads its metadata from the clip's resource path. It turns each
 * lifecycle request into a task posted to the player HandlerHost, which the base class holds
 * weakly. Rendering, seeking and prepare use message 101, and loading uses 102. The synchronous
 * variants take a permit from the caller's semaphore before posting and pass the semaphore along
 * with the task. If the player has already been collected, each method logs and returns without
 * doing anything.
 */
package app.clip.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import app.common.PlayTask;
import app.common.PreviewTask;
import media.MediaMetadata;
import media.MediaType;
import app.tasks.DispatchRunnable;
import app.task3.DispatchTask;
import app.timeline.callback.ClipResCallback;
import app.timeline.callback.HandlerHost;

/**
 * 可渲染的视频资源
 */
public final class VideoHolder extends VisualMediaHolder {

    public static final int VIDEO_TYPE = 0;

    public VideoHolder(HandlerHost handler, ClipResCallback cb, ClipResBean clipBean) {
        super(handler, clipBean);
    }

    @Override
    public final MediaMetadata createMetaData() {
        // The metadata is read from resPath as a video; the last two arguments are null and 0.
        return new MediaMetadata(MediaType.VIDEO, clipBean.resInfo.resPath, null, 0);
    }

    @Override
    public final void prepare(Semaphore asyn) {
        // A null semaphore means asynchronous preparation: a DispatchRunnable is posted directly.
        // Otherwise preparation goes through doRenderSync with no extra task.
        if (asyn == null) {
            HandlerHost player = playerRef.get();
            if (player == null) {
                Log.e("VisualMediaHolder", "doRender: Player is null");
                return;
            }
            player.post(101, new DispatchRunnable(this, null, 28));
            return;
        }
        doRenderSync(null, asyn);
    }

    @Override
    public final void renderFrame(Semaphore asyn) {
        // The current time is captured now, so the task renders this moment even if currentTime
        // changes before the task runs.
        final long time = currentTime;
        DispatchTask dispatchTask = new DispatchTask(this, time, 9);
        doRenderSync(dispatchTask, asyn);
    }




    @Override
    public final void loadRes() {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onBindVideoRes: Player is null");
            return;
        }
        final long time = currentTime;
        // Fire-and-forget load; no semaphore is involved.
        PlayTask task = new PlayTask(this, time, player, 4);
        player.post(102, task);
    }


    @Override
    public final void loadResSyn(Semaphore asyn) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onBindVideoResSyn: Player is null");
            return;
        }
        try {
            // Requires a non-null semaphore. An interrupt is only logged, and the task is still
            // posted.
            asyn.acquire();
        } catch (InterruptedException er) {
            Log.e("VideoHolder", "onBindResFileSyn: ", er);
        }

        final long time = currentTime;
        VideoFrameTask task = new VideoFrameTask(this, asyn, time, player);
        player.post(102, task);
    }

    /**
     * Seeks to the realTime supplied by the caller instead of currentTime.
     */
    @Override
    public final void updateResTime(final long realTime, Semaphore asyn) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onResSeekTo: Player is null");
            return;
        }
        // Unlike loadResSyn, the semaphore is optional here.
        if (asyn != null) {
            try {
                asyn.acquire();
            } catch (InterruptedException er) {
                Log.e("VideoHolder", "onResSeekTo: ", er);
            }
        }

        PreviewTask task = new PreviewTask(this, realTime, asyn, 4);
        player.post(101, task);
    }


}
