/*
 * Shows a fixed-size dialog that previews a media item through a MediaCompositionSource drawn into
 * a SurfaceView. onCreate finds the views, hooks up the OK button and the surface callback, then
 * tries to build the player. The surface callback keeps the current Surface and its size in shared
 * fields and hands them to the player whenever they change. The player's pause callback and each
 * surface change go through updatePlayback, which either builds the player or replays the
 * rangeStart–rangeEnd span. Dismissal first tells the host activity to show its own player view,
 * then releases the player asynchronously with an ActionRunnable as the completion callback.
 */
package blur.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import app.blur.ProgressDialogListener;
import app.dialog.ConfigurableDialog;
import app.dispatch3.ActionRunnable;
import app.promo.AppUtils;
import app.tasks.ClickHandler;
import app.thumb.SystemUtils;
import threading.MainHandler;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import compose.MediaCompositionSource;
import media.MediaMetadata;
import preview.PreviewController;

public final class UserVideoBlurDialog extends ConfigurableDialog {

    public static final int DEFAULT_STATE;

    public SurfaceView surfaceView;
    public TextView okButton;

    /**
     * Must be set before onCreate for the player to be built there; while it is null, createPlayer
     * returns without doing anything.
     */
    public MediaMetadata mediaItem;

    /**
     * Latest surface and size reported by surfaceCallback; they are null and 0×0 while no surface
     * exists, and createPlayer passes whatever values are current.
     */
    public Surface surface;
    public MediaCompositionSource blurPlayer;
    public int surfaceWidth;
    public int surfaceHeight;

    public DialogHost host;
    public TextView textView;

    /**
     * Playback span for updatePlayback: a replay ends at rangeEnd and restarts from rangeStart
     * when the render position lies outside the span.
     */
    public long rangeStart;
    public long rangeEnd;

    static {
        DEFAULT_STATE = 0;
    }

    public UserVideoBlurDialog(Context context) {
        super(context, R.layout.dialog_adavnced_blur_user_video, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(406.0F), false, false, R.style.Dialog);

    }

    private void initView() {
        this.okButton = findViewById(R.id.okBtn);
        this.surfaceView = findViewById(R.id.surfaceView);
        this.textView = findViewById(R.id.textTV);

        // For locales matched by isSpecialLocale, the text view shrinks its text to fit; type 1 is
        // TextViewCompat's uniform auto-size mode.
        if (AppUtils.isSpecialLocale(this.getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, 1);
        }
    }

    private void initListener() {
        this.okButton.setOnClickListener(new ClickHandler(this, 29));
        this.surfaceView.getHolder().addCallback(this.surfaceCallback);

    }

    /**
     * The guards mean repeated calls from onCreate and updatePlayback build at most one player,
     * and none without a media item.
     */
    public void createPlayer() {
        if (this.blurPlayer != null) {
            return;
        }
        if (this.mediaItem == null) {
            return;
        }

        // The preview is rendered at 251×188 dp, converted to pixels.
        PointF previewSize = new PointF(SystemUtils.dpToPx(251.0f), SystemUtils.dpToPx(188.0f));
        this.blurPlayer = new MediaCompositionSource(this.mediaItem, previewSize);
        MediaMetadata mediaItem = this.mediaItem;
        long j = mediaItem.frameIntervalUs;
        // The frame interval is given in whole milliseconds: a frameIntervalUs of 33,333 becomes
        // 33; with no interval recorded, a frameRate of 30 gives (long)(1000.0 / 30) = 33.
        if (j != 0) {
            this.blurPlayer.setFrameInterval(j / 1000);
        } else {
            this.blurPlayer.setFrameInterval((long) (1000.0 / mediaItem.frameRate));
        }
        this.blurPlayer.addListener(this.playerListener);
        // This may pass a null surface if the SurfaceView is not created yet; surfaceCreated
        // supplies the surface later.
        this.blurPlayer.setPreviewSurface(this.surface, this.surfaceWidth, this.surfaceHeight);
    }

    /**
     * The listener is removed first so that a pause reported during release does not restart
     * playback. The field is nulled at once so that a later createPlayer builds a new player. With
     * no player, the callback runs synchronously so that dismissal still completes.
     */
    public void releasePlayer(Runnable callback) {
        if (this.blurPlayer != null) {
            this.blurPlayer.removeListener(this.playerListener);
            this.blurPlayer.release4(MainHandler.handler, callback);
            this.blurPlayer = null;
        } else if (null != callback) {
            callback.run();
        }
    }

    /**
     * A missing player is created; a playing one is left alone, because createPlayer returns as
     * soon as blurPlayer is set.
     */
    public void updatePlayback() {
        if (this.blurPlayer == null || this.blurPlayer.isPlaying()) {
            createPlayer();
        } else {
            if (this.blurPlayer != null) {
                // The expression reduces to rangeEnd. Example with a range of 1,000,000–5,000,000:
                // a renderTime of 2,000,000 resumes from there, while 5,000,000 (at the end) or
                // 500,000 (before the start) restarts from 1,000,000.
                long targetEndTime = this.rangeStart + this.rangeEnd - this.rangeStart;
                long targetStartTime;
                if (this.blurPlayer.renderTime < targetEndTime && this.blurPlayer.renderTime >= this.rangeStart) {
                    targetStartTime = this.blurPlayer.renderTime;
                } else {
                    targetStartTime = this.rangeStart;
                }

                this.blurPlayer.play(targetStartTime, targetEndTime, 0, 0L, false);
            }
        }
    }

    @Override
    public void dismiss() {
        if (this.host != null) {
            // host must be a ProgressDialogListener, or this cast throws.
            CMAdavncedBlurActivity activity = ((ProgressDialogListener) this.host).activity;
            // The host activity's own player view is shown again before this preview's player is
            // released.
            activity.showOnStart = false;
            activity.showPlayerView();
        }
        // super.dismiss is not called here; the dialog closes only through finishDismiss, so the
        // release callback decides when that happens.
        releasePlayer(new ActionRunnable(this, 13));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        createPlayer();
    }

    @Override
    public void show() {
        super.show();
        AppUtils.incrementAdvancedDialogCount();
    }

    // Closes the dialog itself once the player has been released.
    public static void finishDismiss(UserVideoBlurDialog dialog) {
        dialog.callSuperDismiss();
    }

    private void callSuperDismiss() {
        super.dismiss();
    }

    /**
     * Callbacks arrive on MainHandler.handler, the same handler that releasePlayer passes to
     * release4.
     */
    public final PreviewController.PlaybackListener playerListener = new PreviewController.PlaybackListener() {

        @Override
        public void onReady() {
        }

        @Override
        public void onProgress(long time) {
        }

        @Override
        public void onPaused() {
            // Each pause restarts playback through updatePlayback, so the preview keeps replaying
            // the range.
            updatePlayback();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The size comes from the view here; surfaceChanged later overwrites it with the size
            // the holder reports.
            surface = surfaceHolder.getSurface();
            surfaceWidth = surfaceView.getWidth();
            surfaceHeight = surfaceView.getHeight();
            Log.e("ABUserVideoDialog", "surfaceCreated: " + UserVideoBlurDialog.this.surface + " " + blurPlayer + " " + surfaceWidth + " " + surfaceHeight);
            if (blurPlayer != null) {
                blurPlayer.setPreviewSurface(surfaceHolder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
            surface = surfaceHolder.getSurface();
            surfaceWidth = i2;
            surfaceHeight = i3;
            Log.e("ABUserVideoDialog", "surfaceChanged: " + surface + " " + blurPlayer + " " + i2 + " " + i3);
            if (blurPlayer != null) {
                blurPlayer.setPreviewSurface(surfaceHolder.getSurface(), surfaceWidth, surfaceHeight);
            }
            // Playback starts, or the player is built, once the surface has a size.
            updatePlayback();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.e("ABUserVideoDialog", "surfaceDestroyed: ");
            // The player is detached so it stops rendering into the destroyed surface; a player
            // created before the next surfaceCreated gets null and 0×0.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;
            if (blurPlayer != null) {
                blurPlayer.setPreviewSurface(null, 0, 0);
            }
        }
    };

    public interface DialogHost {
    }
}
