/*
 * Holds one TensorFlow Lite interpreter for a model asset, creating it on first request from bytes
 * returned by EncryptShaderUtil. close releases it together with any GPU delegate it added.
 * Position, KeyPoint and Pose are plain holders that MultiPoseUtil fills with integer pixel
 * coordinates, per-part scores and an overall pose score.
 */
package pose;

import android.content.Context;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

import anim.Easing;

public final class PoseDetector implements AutoCloseable {
    public Interpreter interpreter;
    public GpuDelegate gpuDelegate;

    public static final class Position {
        public int x = 0;
        public int y = 0;
    }

    public static final class KeyPoint {
        public int part = 1;
        public PoseDetector.Position position = new PoseDetector.Position();
        public float score = 0.0F;
    }

    public static final class Pose {
        public ArrayList<PoseDetector.KeyPoint> keypoints;
        public float score = 0.0F;
    }

    public String modelPath;
    public int accelerator;

    /**
     * Only stores the settings; no model is read until getInterpreter is called.
     */
    public PoseDetector(Context context, String modelPath, int accelerator) {
        this.modelPath = modelPath;
        this.accelerator = accelerator;
    }

    public Interpreter getInterpreter() {
        if (this.interpreter != null) {
            return this.interpreter;
        } else {
            try {
                Interpreter.Options options = new Interpreter.Options();
                // The thread count is fixed at four; the accelerator value only decides whether a
                // delegate or the NNAPI option is added.
                options.setNumThreads(4);
                if (Easing.matches(this.accelerator, 3)) {
                    this.gpuDelegate = new GpuDelegate();
                    options.addDelegate(this.gpuDelegate);
                } else if (Easing.matches(this.accelerator, 2)) {
                    options.setUseNNAPI(true);
                }

                byte[] byData = EncryptShaderUtil.instance.getBinFromAsset(this.modelPath);
                // The Interpreter reads a model buffer that is direct and in native byte order,
                // and rewind resets the position to 0 so the whole model is read.
                ByteBuffer modelBuffer = ByteBuffer.allocateDirect(byData.length);
                modelBuffer.clear();
                modelBuffer.order(ByteOrder.nativeOrder());
                modelBuffer.put(byData, 0, byData.length);
                modelBuffer.rewind();
                this.interpreter = new Interpreter(modelBuffer, options);
            } catch (Throwable e) {
                e.printStackTrace();
                // Retry without the GPU delegate.
                if (Easing.matches(this.accelerator, 3)) {
                    this.accelerator = 1;
                    return this.getInterpreter();
                }
            }

            return this.interpreter;
        }
    }

    @Override
    public void close() throws Exception {
        // The interpreter is closed before the delegate it was built with.
        if (this.interpreter != null) {
            this.interpreter.close();
            this.interpreter = null;
        }

        if (this.gpuDelegate != null) {
            this.gpuDelegate.close();
            this.gpuDelegate = null;
        }

    }
}
