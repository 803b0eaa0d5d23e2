/*
 * Runs one of two background jobs, chosen by which constructor built it. The FlowPlayer form scans
 * a clip with a fresh YuvDecoder on the player's decode EGL surface, collects frame timestamps
 * from startUs to endUs into player.frameTimes, and then counts down a CountDownLatch. The export
 * form pushes a position-over-duration fraction to a SavingDialog and a ResultCallback. The Object
 * fields carry either set of arguments and are cast back in run, so taskType and the field
 * contents must come from the same constructor.
 */
package app.motionblur;

import android.opengl.EGLSurface;
import android.util.Log;

import app.callbacks.CallbackRouter;
import app.dialog.SavingDialog;
import app.glutil.DecodeCounter;
import egl.EglCore;
import callback.ResultCallback;
import rife.RifeExportListener;
import texture.YuvDecoder;

import java.util.concurrent.CountDownLatch;

public final class DecodeTask implements Runnable {
    public final int taskType;

    public final Object target;
    /**
     * In the export form this holds the SavingDialog, startUs holds the playback position and
     * endUs holds the total duration.
     */
    public final Object path;
    public final long startUs;
    public final long endUs;
    public final Object callback;

    public DecodeTask(FlowPlayer player, String path, long startUs, long endUs, CountDownLatch latch) {
        taskType = 0;
        target = player;

        this.path = path;
        this.startUs = startUs;
        this.endUs = endUs;
        callback = latch;
    }

    public DecodeTask(RifeExportListener listener, long position, long totalDurationUs, SavingDialog dialog, ResultCallback savingCallback) {
        taskType = 1;
        target = listener;

        this.startUs = position;
        this.endUs = totalDurationUs;
        path = dialog;
        callback = savingCallback;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                decodeFrames();
                return;
            default:
                updateExportProgress();
                return;
        }
    }

    private void decodeFrames() {
        FlowPlayer player = (FlowPlayer) target;
        String path = (String) this.path;
        long startUs = this.startUs;
        long endUs = this.endUs;
        CountDownLatch latch = (CountDownLatch) callback;
        EglCore eglCore = player.decodeEglCore;
        try {
            if (eglCore != null) {
                EGLSurface eglSurface = player.decodeSurface;
                if (eglSurface != null) {
                    // The decode surface is made current on this thread before the decoder's
                    // texture is created, because GL calls need a current context.
                    eglCore.makeCurrent(eglSurface);
                    player.decoder = new YuvDecoder();
                    player.decoder.createSurfaceTexture(DecodeCounter.nextTextureId());
                    player.decoder.init(path, 0, 0);
                    player.decoder.listener = new CallbackRouter(player, 26);
                    player.decoder.seekTo(startUs);
                    long nextTime;
                    // Scanning ends when the player stops being prepared, at end of stream, once
                    // the decoder passes endUs, or on an advance failure; negative times are
                    // skipped, not stored.
                    while (player.isPrepared()) {
                        if (player.decoder.endOfStream || player.decoder.currentTimeUs > endUs) {
                            break;
                        }
                        try {
                            nextTime = player.decoder.advanceAndGetTime();
                        } catch (Exception e) {
                            Log.e("MotionBlurPlayer_", "recordAllPresentationTimeUs: ", e);
                            break;
                        }
                        if (nextTime < 0) {
                            continue;
                        }
                        player.frameTimes.add(nextTime);
                    }
                    // Resets the player's request and range markers, leaving rangeEndUs (-2) below
                    // rangeStartUs (-1).
                    player.requestedTimeUs = -1;
                    player.rangeStartUs = -1;
                    player.rangeEndUs = -2;
                }
            }
        } finally {
            // The countdown is in finally, so a thread awaiting the latch is released even when
            // the EGL core or surface is null or decoding throws.
            latch.countDown();
        }
    }

    private void updateExportProgress() {
        RifeExportListener rifeExportListener = (RifeExportListener) target;
        long position = startUs;
        long totalDurationUs = endUs;
        SavingDialog savingDialog = (SavingDialog) path;
        ResultCallback savingCallback = (ResultCallback) callback;

        long nextTime = position;
        if (!rifeExportListener.activity.isDestroyed() &&
                !rifeExportListener.activity.isFinishing()) {

            // Example: position 2,500,000 of 10,000,000 gives 0.25, so the dialog shows 25 and the
            // callback gets 0.25; because this is float division, a zero duration yields infinity
            // or NaN instead of throwing.
            float progress = nextTime * 1.0f / totalDurationUs;
            savingDialog.updateProgress((int) (100.0f * progress));
            savingCallback.accept(progress);
        }
    }
}
