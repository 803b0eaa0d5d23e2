/*
 * A Runnable with three jobs chosen by kind, each reading target and data as different types. Kind
 * 0 ends the cut activity with its result. Kind 1 configures a GL preview renderer's decoder for a
 * media item and prepares it. Any other kind sends a Runnable to a DecodeThread's handler as a
 * Message whose what is index. The second constructor always builds kind 0.
 */
package app.cut.handlers;

import android.os.Message;
import android.util.Log;

import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import rife.CallbackAdapter;
import player.VideoDecoder;
import geom.Size;
import video.decode2.FrameAvailableDispatcher;
import geometry.GeometryUtil;
import media.MediaMetadata;
import app.player.GlPreviewRenderer;
import frames.FrameListenerHolder;
import worker.DecodeThread;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object data;

    /**
     * General constructor; kind comes last and decides how target and data are cast.
     */
    public PlayerTask(Object obj, int i, Object obj2, int i2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
        this.data = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CMCutActivity cMCutActivity = (CMCutActivity) this.target;
                CMCutActivity.Holder mediaHolder = (CMCutActivity.Holder) this.data;
                // The resized file covers the cut range length, cutEnd - cutStart.
                cMCutActivity.finishWithResult(mediaHolder.label, this.index, 0, cMCutActivity.cutEnd - cMCutActivity.cutStart);
                return;
            case 1:
                GlPreviewRenderer glPreviewRenderer = (GlPreviewRenderer) this.target;
                int i3 = this.index;
                MediaMetadata mediaItem = (MediaMetadata) this.data;
                // Output size is fitted from index and the media's display aspect ratio.
                Size size = GeometryUtil.fitSize(i3, mediaItem.getDisplayAspectRatio());
                FrameListenerHolder frameListenerHolder = glPreviewRenderer.seeker;
                ((VideoDecoder) frameListenerHolder.decoder).setSurface(glPreviewRenderer.outputSurface);
                frameListenerHolder = glPreviewRenderer.seeker;
                i3 = size.width;
                ((VideoDecoder) frameListenerHolder.decoder).setSize(i3, size.height);
                frameListenerHolder = glPreviewRenderer.seeker;
                String str = mediaItem.filePath;
                // The path is kept on the holder as well as given to the decoder.
                frameListenerHolder.dataSource = str;
                ((VideoDecoder) frameListenerHolder.decoder).setDataSource(str);
                frameListenerHolder = glPreviewRenderer.seeker;
                CallbackAdapter callbackAdapter = new CallbackAdapter(glPreviewRenderer, 6);
                ((VideoDecoder) frameListenerHolder.decoder).setOnSeekCompletionListener(callbackAdapter);
                // New frames on the surface texture go to a FrameAvailableDispatcher of kind 1 for
                // this renderer.
                glPreviewRenderer.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableDispatcher(glPreviewRenderer, 1));
                if (glPreviewRenderer.seeker != null) {
                    // A failed prepare marks the renderer with initFailed; success leaves the flag
                    // as it was.
                    if (!((VideoDecoder) glPreviewRenderer.seeker.decoder).prepare()) {
                        glPreviewRenderer.initFailed = true;
                        return;
                    }
                    return;
                }
                Log.e(glPreviewRenderer.tag, "player: is null : " + Thread.currentThread().getName());
                return;
            default:
                DecodeThread decodeThread = (DecodeThread) this.target;
                int what = this.index;
                Runnable runnable = (Runnable) this.data;
                // obtainMessage reuses a pooled Message; the handler receives the runnable in obj
                // under what = index.
                Message obtainMessage = decodeThread.handler.obtainMessage(what);
                obtainMessage.obj = runnable;
                decodeThread.handler.sendMessage(obtainMessage);
                return;
        }
    }

    /**
     * Builds a kind 0 task: the cut activity, its media holder and the index for the result.
     */
    public PlayerTask(CMCutActivity cMCutActivity, CMCutActivity.Holder mediaHolder, int i) {
        this.kind = 0;
        this.target = cMCutActivity;
        this.data = mediaHolder;
        this.index = i;
    }
}
