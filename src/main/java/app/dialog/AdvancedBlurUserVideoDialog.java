/*
 * Shows the user's video as a looping preview inside a fixed-size dialog. The SurfaceHolder
 * callback keeps the current surface and its size in fields and passes them to the player, and the
 * playback listener restarts play each time it finishes, so both surfaceChanged and onFinished
 * drive playLoop. initPlayer creates the player lazily once mediaInfo is set, either in onCreate
 * or on a later playLoop. Dismissing first switches the blur activity out of dialog mode and
 * prepares export, then releases the player and hands it a callback. The real close is reached
 * through callSuperDismiss.
 */
package app.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.dispatch.ClickDispatcher;
import app.blur.handlers.ActivityHolder;
import app.promo.AppUtils;
import app.dispatch3.ActionRunnable;
import compose.MediaCompositionSource;
import media.MediaMetadata;
import preview.PreviewController;
import threading.MainHandler;
import util.DensityUtil;

public final class AdvancedBlurUserVideoDialog extends BaseDialog {
    public CloseListener closeListener;
    public TextView okBtn;
    public SurfaceView surfaceView;
    public TextView textTV;
    public MediaMetadata mediaInfo;
    public MediaCompositionSource player;
    public Surface surface;
    /**
     * Size of the current surface. It is 0 by 0 while no surface exists, which is what the player
     * receives after surfaceDestroyed.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Playback window used by playLoop: play always runs to endTime, starting either at startTime
     * or at a render time already inside the window.
     */
    public long startTime;
    public long endTime;
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AdvancedBlurUserVideoDialog.this.surface = holder.getSurface();
            AdvancedBlurUserVideoDialog dialog = AdvancedBlurUserVideoDialog.this;
            dialog.surfaceWidth = width;
            dialog.surfaceHeight = height;
            Log.e("ABUserVideoDialog", "surfaceChanged: " + AdvancedBlurUserVideoDialog.this.surface + " "
                    + AdvancedBlurUserVideoDialog.this.player + " " + width + " " + height);
            PreviewController player = AdvancedBlurUserVideoDialog.this.player;
            // The player may not exist yet; in that case initPlayer later passes the stored
            // surface and size itself.
            if (player != null) {
                Surface surface = holder.getSurface();
                AdvancedBlurUserVideoDialog current = AdvancedBlurUserVideoDialog.this;
                player.setPreviewSurface(surface, current.surfaceWidth, current.surfaceHeight);
            }
            // Starting here means playback begins once the surface has a real size, and playLoop
            // also creates the player if it is missing.
            AdvancedBlurUserVideoDialog.this.playLoop();
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            AdvancedBlurUserVideoDialog.this.surface = holder.getSurface();
            AdvancedBlurUserVideoDialog dialog = AdvancedBlurUserVideoDialog.this;
            // surfaceCreated gets no dimensions, so the size is read from the view; surfaceChanged
            // then overwrites it with the reported values.
            dialog.surfaceWidth = dialog.surfaceView.getWidth();
            AdvancedBlurUserVideoDialog dialog1 = AdvancedBlurUserVideoDialog.this;
            dialog1.surfaceHeight = dialog1.surfaceView.getHeight();
            Log.e("ABUserVideoDialog", "surfaceCreated: " + AdvancedBlurUserVideoDialog.this.surface + " "
                    + AdvancedBlurUserVideoDialog.this.player + " " + AdvancedBlurUserVideoDialog.this.surfaceWidth
                    + " " + AdvancedBlurUserVideoDialog.this.surfaceHeight);
            PreviewController player = AdvancedBlurUserVideoDialog.this.player;
            if (player != null) {
                Surface surface = holder.getSurface();
                AdvancedBlurUserVideoDialog current = AdvancedBlurUserVideoDialog.this;
                player.setPreviewSurface(surface, current.surfaceWidth, current.surfaceHeight);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("ABUserVideoDialog", "surfaceDestroyed: ");
            AdvancedBlurUserVideoDialog dialog = AdvancedBlurUserVideoDialog.this;
            // Clearing the surface and detaching it from the player keeps later playback or
            // initPlayer from targeting the destroyed surface.
            dialog.surface = null;
            dialog.surfaceWidth = 0;
            dialog.surfaceHeight = 0;
            PreviewController player = dialog.player;
            if (player != null) {
                player.setPreviewSurface(null, 0, 0);
            }
        }
    };
    /**
     * Callbacks are delivered on the main handler returned below, so the playLoop restart in
     * onFinished runs on the main thread.
     */
    public final PreviewController.PlaybackListener playerCallback = new PreviewController.PlaybackListener() {
        @Override
        public final void onProgress(long time) {}

        @Override
        public final void onReady() {}

        @Override
        public final void onFinished() {
            // Restart playback so the preview loops
            AdvancedBlurUserVideoDialog.this.playLoop();
        }

        @Override
        public final void onPaused() {}

        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * Fixes the dialog at 300 by 406 dp, converted to pixels, with the Dialog style.
     */
    public AdvancedBlurUserVideoDialog(Context context) {
        super(context, R.layout.dialog_adavnced_blur_user_video, DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(406.0F), false, false, R.style.Dialog);
    }

    /**
     * Does nothing until mediaInfo is set and never replaces an existing player, so releasePlayer
     * must run before a rebuild.
     */
    public final void initPlayer() {
        if (player != null) {
            return;
        }
        if (this.mediaInfo == null) {
            return;
        }
        // Render size of the preview, 251 by 188 dp in pixels.
        PointF previewSize = new PointF(DensityUtil.dp2px(251.0F), DensityUtil.dp2px(188.0F));
        MediaCompositionSource newPlayer = new MediaCompositionSource(this.mediaInfo, previewSize);
        player = newPlayer;
        MediaMetadata mediaInfo = this.mediaInfo;
        long frameIntervalUs = mediaInfo.frameIntervalUs;
        // The interval is set in milliseconds. A stored interval of 33333 microseconds gives 33;
        // otherwise the frame rate is used, so 30 fps gives 1000 / 30 = 33 after truncation.
        if (frameIntervalUs != 0L) {
            newPlayer.setFrameInterval(frameIntervalUs / 1000L);
        } else {
            newPlayer.setFrameInterval((long) (1000.0 / mediaInfo.frameRate));
        }
        player.addListener(playerCallback);
        // surface is still null here if the SurfaceView has not been created yet; surfaceCreated
        // supplies it later.
        player.setPreviewSurface(surface, this.surfaceWidth, surfaceHeight);
    }

    /**
     * Without a player the runnable runs at once, so callers get their continuation either way.
     */
    public final void releasePlayer(Runnable runnable) {
        PreviewController player = this.player;
        if (player != null) {
            // Removing the listener first stops onFinished from restarting a player that is being
            // released.
            player.removeListener(playerCallback);
            this.player.release4(MainHandler.handler, runnable);
            // Cleared so that a later playLoop or initPlayer builds a fresh player.
            this.player = null;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public final void playLoop() {
        PreviewController player = this.player;
        if (player != null && !player.isPlaying()) {
            PreviewController current = this.player;
            if (current != null) {
                long start = this.startTime;
                // This works out to endTime.
                long end = endTime - start + start;
                // Resumes from the last rendered time when it lies in [start, end), otherwise
                // restarts. With start 1000 and end 5000, a render time of 3000 resumes at 3000,
                // while 5000 after finishing restarts at 1000.
                long from = current.renderTime < end && this.player.renderTime >= start
                        ? this.player.renderTime : start;
                this.player.play(from, end, 0, 0L, false);
            }
            return;
        }
        // Reached when there is no player, or when one is already playing; in the second case
        // initPlayer returns at once.
        initPlayer();
    }

    @Override
    public final void dismiss() {
        CloseListener listener = closeListener;
        if (listener != null) {
            // The listener must be an ActivityHolder; any other type throws
            // ClassCastException.
            AdavncedBlurActivity activity = ((ActivityHolder) listener).activity;
            activity.useDialogMode = false;
            activity.prepareForExport();
        }
        // super.dismiss is not called here. The runnable goes to the player's release with the
        // main handler, or runs at once when there is no player.
        releasePlayer(new ActionRunnable(this, 25));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        okBtn = (TextView) findViewById(R.id.okBtn);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        textTV = (TextView) findViewById(R.id.textTV);
        // Text auto-sizing is turned on only for locales that AppUtils flags through the
        // multi_lan_key string.
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(textTV, 1);
        }
        okBtn.setOnClickListener(new ClickDispatcher(this, 7));
        surfaceView.getHolder().addCallback(surfaceCallback);
        // Creates the player now if mediaInfo was set before the dialog was built.
        initPlayer();
    }

    @Override
    public final void show() {
        super.show();
        // Counted on every show, not once per dialog instance.
        AppUtils.incrementAdvancedDialogCount();
    }

    // Lets callbacks close the dialog once the player has been released
    public static void callSuperDismiss(AdvancedBlurUserVideoDialog dialog) {
        dialog.superDismiss();
    }

    public interface CloseListener {}

    /**
     * Needed because the overridden dismiss never calls super.dismiss itself.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
