/*
 * Plays a video onto its own SurfaceView by keeping the current Surface and its size and handing
 * both to a SimpleVideoPlayer whenever either changes. setVideoPathAsync marks a start as pending
 * and runs a TaskRunnable on TaskRunner; initPlayer builds the player from MediaMetadata,
 * registers this view as its playback listener and reports the player through OnPreparedListener.
 * Surface callbacks may come before or after the player exists, so both paths pass the stored
 * surface along. onProgress turns the first positive progress after a pending start into one
 * onStart call, and releasePlayer detaches listeners before releasing.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltetec.garlator.activity.main.MNConductivityActivity;

import threading.MainHandler;
import files.FileUtil;
import app.player2.SimpleVideoPlayer;
import app.tasks2.TaskRunnable;
import app.thumb.TaskRunner;
import media.MediaMetadata;
import preview2.PreviewController;

public class SimpleVideoView extends SurfaceView implements PreviewController.PlaybackListener, SurfaceHolder.Callback {

    public static final int STATE_IDLE = 0;

    /**
     * Kept here so a player created after surfaceCreated still receives the surface; null with
     * zero size while no surface exists.
     */
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;

    public SimpleVideoPlayer player;

    public OnPreparedListener preparedListener;
    public OnCompletionListener completionListener;
    public OnPlayStartListener playStartListener;
    public OnSurfaceChangeListener surfaceChangeListener;

    /**
     * Set by setVideoPathAsync and cleared by the first onProgress with a positive time, so
     * onStart fires once per path.
     */
    public boolean startPending;
    public MediaMetadata mediaInfo;

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnPlayStartListener(OnPlayStartListener playStartListener) {
        this.playStartListener = playStartListener;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnSurfaceChangeListener(OnSurfaceChangeListener listener) {
        this.surfaceChangeListener = listener;
    }

    @Override
    public final void onResumed() {
        // The player's onResumed callback is forwarded to the completion listener with the current
        // player, which may be null.
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this.player);
        }
    }

    public final void setVideoPathAsync(final String path) {
        this.startPending = true;
        Log.e("SimpleVideoView", "asynSetVideoPath: " + path + "  " + FileUtil.getFileInfo(path, 0));
        TaskRunner.execute(new TaskRunnable(this, path, 13));
    }

    public final void initPlayer(MediaMetadata mediaInfo) {
        this.player = new SimpleVideoPlayer(mediaInfo);
        this.player.addListener(this);
        // The surface may still be null here if the holder has not created it yet; surfaceCreated
        // supplies it later.
        this.player.setPreviewSurface(this.surface, this.surfaceWidth, this.surfaceHeight);
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this.player);
        }
    }

    public final void stopPlayer() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public final void releasePlayer(Runnable runnable) {
        if (this.player != null) {
            // Listeners are cleared before release so this view gets no further playback callbacks
            // from the player being torn down.
            this.player.listeners.clear();
            this.player.release2(MainHandler.handler, runnable);
            this.player = null;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        this.surface = surfaceHolder.getSurface();
        this.surfaceWidth = i2;
        this.surfaceHeight = i3;
        if (this.player != null) {
            this.player.setPreviewSurface(surfaceHolder.getSurface(), this.surfaceWidth, this.surfaceHeight);
            // With a player present and a surface-change listener registered, each surface change
            // restarts playback from position 0.
            if (this.surfaceChangeListener != null) {
                int flag = MNConductivityActivity.flag;
                if (this.player != null) {
                    this.player.play(0L);
                }
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surface = surfaceHolder.getSurface();
        // Size comes from the view's current width and height; surfaceChanged later replaces it
        // with the width and height it is given.
        this.surfaceWidth = getWidth();
        this.surfaceHeight = getHeight();
        if (this.player != null) {
            this.player.setPreviewSurface(surfaceHolder.getSurface(), this.surfaceWidth, this.surfaceHeight);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surface = null;
        this.surfaceWidth = 0;
        this.surfaceHeight = 0;
        if (this.player != null) {
            // Detaches the player from the destroyed surface by passing null and a zero size.
            this.player.setPreviewSurface(null, 0, 0);
        }
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onEnded() {
    }

    @Override
    public final void onProgress(long j) {
        if (this.startPending && j > 0) {
            this.startPending = false;
            if (this.playStartListener != null) {
                this.playStartListener.onStart();
            }
        }
    }

    public final boolean isPlaying() {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }

    @Override
    public Handler getNotifyHandler() {
        return MainHandler.handler;
    }

    public interface OnCompletionListener {
        void onCompletion(SimpleVideoPlayer player);
    }

    public interface OnPlayStartListener {
        void onStart();
    }

    public interface OnPreparedListener {
        void onPrepared(SimpleVideoPlayer player);
    }

    public interface OnSurfaceChangeListener {
    }

    public int getVideoWidth() {
        // Display size is read from mediaInfo, which must be assigned before these getters are
        // called.
        return this.mediaInfo.getDisplayWidth();
    }

    public int getVideoHeight() {
        return this.mediaInfo.getDisplayHeight();
    }
}
