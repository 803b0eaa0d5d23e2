/*
 * Runnable whose id selects what to tear down, with arg0 and arg1 read differently for each case.
 * Id 0 finishes a folder import on the format-conversion activity: it dismisses the loading
 * dialog, then either imports the file from the import directory or shows a not-a-video toast. Ids
 * 1 to 3 and the default case release the flow, render and EGL resources of a motion-blur player,
 * a flow player, a deflicker processor or a frame-remove renderer. In those cases, when arg0 is
 * true, the latch passed in arg1 is counted down so a waiting thread can continue.
 */
package app.videoconvert;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import app.clicks.AppUtils;
import app.framerender.FrameRemoveRenderer;
import app.motionblur.MotionBlurPlayer;
import app.motionblur.FlowPlayer;
import app.promo.StoragePathManager;
import app.thumb.ToastUtils;
import media.deflicker.DeflickerProcessor;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class ReleaseRunnable implements Runnable {
    @Override
    public final void run() {
        switch (id) {
            case 0: {
                FormatConversionActivity self = (FormatConversionActivity) target;
                // Here arg0 true imports and false shows the toast, and arg1 is the File. The path
                // is plain concatenation, so the directory must end with a separator: "/x/import/"
                // and "a.mp4" give "/x/import/a.mp4".
                boolean folder = this.arg0;
                File file = (File) arg1;
                self.getLoadingDialog().dismiss();
                if (folder) {
                    self.importVideo(StoragePathManager.getInstance().getImportDir() + file.getName());
                    AppUtils.reportEvent("cn_core data", "格式转换_导入视频_文件夹");
                } else {
                    ToastUtils.showShortToast(self.getString(R.string.tip_not_video_file));
                }
                break;
            }
            case 1: {
                MotionBlurPlayer self = (MotionBlurPlayer) target;
                boolean sync = this.arg0;
                CountDownLatch arg1 = (CountDownLatch) this.arg1;
                // Each resource is released and nulled only if present, so a second run, or a run
                // after partial setup, skips fields that are already cleared.
                if (self.opticalFlow != null) {
                    self.opticalFlow.release();
                    self.opticalFlow = null;
                }
                if (self.renderer != null) {
                    self.renderer.release();
                    self.renderer = null;
                }
                if (self.renderSemaphore != null) {
                    self.renderSemaphore.release();
                    self.renderSemaphore = null;
                }
                // The context is made not current before its surface is destroyed and the context
                // released, so the surface is no longer bound at that point; both fields are
                // nulled afterwards.
                if (self.flowEglContext != null) {
                    self.flowEglContext.makeNothingCurrent();
                    self.flowEglContext.destroySurface(self.flowSurface);
                    self.flowEglContext.release();
                    self.flowEglContext = null;
                    self.flowSurface = null;
                }
                // 同步
                if (sync) {
                    // Counting down last means a thread awaiting the latch resumes only after
                    // every field above is cleared. The latch is only read here, so it may be null
                    // when sync is false.
                    arg1.countDown();
                }
                break;
            }
            case 2: {
                // Same order as case 1 for a flow player: the flow object, external program and
                // render permits, then the EGL core and its surface, with the latch last.
                FlowPlayer self = (FlowPlayer) target;
                boolean sync = this.arg0;
                CountDownLatch arg1 = (CountDownLatch) this.arg1;
                if (self.opticalFlowObj != null) {
                    self.opticalFlowObj.release();
                    self.opticalFlowObj = null;
                }
                if (self.externalProgram != null) {
                    self.externalProgram.release();
                    self.externalProgram = null;
                }
                if (self.renderPermits != null) {
                    self.renderPermits.release();
                    self.renderPermits = null;
                }
                if (self.flowEglCore != null) {
                    self.flowEglCore.makeNothingCurrent();
                    self.flowEglCore.destroySurface(self.flowSurface);
                    self.flowEglCore.release();
                    self.flowEglCore = null;
                    self.flowSurface = null;
                }
                if (sync) {
                    arg1.countDown();
                }
                break;
            }
            case 3: {
                // Deflicker teardown frees only the frame source and the decode EGL core and
                // surface, then counts down and logs.
                DeflickerProcessor self = (DeflickerProcessor) target;
                boolean sync = this.arg0;
                CountDownLatch arg1 = (CountDownLatch) this.arg1;
                if (self.frameSource != null) {
                    self.frameSource.release();
                    self.frameSource = null;
                }
                if (self.decodeEglCore != null) {
                    self.decodeEglCore.makeNothingCurrent();
                    self.decodeEglCore.destroySurface(self.decodeSurface);
                    self.decodeEglCore.release();
                    self.decodeEglCore = null;
                    self.decodeSurface = null;
                }
                if (sync) {
                    arg1.countDown();
                }
                Log.e("DeFlickerPlayer_", "release: decodeThread released");
                break;
            }
            default: {
                // Any id other than 0 to 3 reaches this case, so target must be a frame-remove
                // renderer; it frees the video texture, then the decode context and surface.
                FrameRemoveRenderer self = (FrameRemoveRenderer) target;
                boolean sync = this.arg0;
                CountDownLatch arg1 = (CountDownLatch) this.arg1;
                if (self.videoTexture != null) {
                    self.videoTexture.release();
                    self.videoTexture = null;
                }
                if (self.decodeContext != null) {
                    self.decodeContext.makeNothingCurrent();
                    self.decodeContext.destroySurface(self.decodeSurface);
                    self.decodeContext.release();
                    self.decodeContext = null;
                    self.decodeSurface = null;
                }
                if (sync) {
                    arg1.countDown();
                }
                break;
            }
        }
    }

    /**
     * Selects the case in run; target must be the type that case casts to, or run throws
     * ClassCastException.
     */
    public final int id;

    public final Object target;

    /**
     * Import flag for id 0, sync flag for every other id.
     */
    public final boolean arg0;

    /**
     * The imported File for id 0, and the latch for the other ids.
     */
    public final Object arg1;

    public ReleaseRunnable(final Object target, final boolean arg0, final Object arg1, final int id) {
        this.id = id;
        this.target = target;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }
}
