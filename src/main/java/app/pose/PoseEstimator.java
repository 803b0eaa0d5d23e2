/*
 * Wraps a TensorFlow Lite interpreter that turns a bitmap into a grayscale mask at half the input
 * width and height. getInterpreter() builds the interpreter lazily from a model read by full path,
 * using a GPU delegate, NNAPI or CPU threads according to delegateType, and retries once without
 * the GPU if setup fails. segment() resizes both inputs to the bitmap on each call and feeds
 * normalized RGB floats plus a height/width pair. It then converts output tensor 0 into pixels
 * while recording the raw minimum and maximum. close() frees the interpreter and delegate, and a
 * later segment() builds a new interpreter.
 */
package app.pose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import anim.Easing;

import com.prilaren.utils.EncryptShaderUtil;

import gammamath.Strings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.gpu.GpuDelegate;

public final class PoseEstimator implements AutoCloseable {
    public org.tensorflow.lite.Interpreter interpreter;
    public org.tensorflow.lite.gpu.GpuDelegate gpuDelegate;
    public String modelPath;
    /**
     * 3 adds a GPU delegate, 2 turns on NNAPI, and any other value uses only the four CPU threads;
     * it is set to 1 after a failed GPU setup.
     */
    public int delegateType;
    /**
     * minValue and maxValue hold the raw extremes of the last output before clamping; they are
     * reset at the start of each conversion.
     */
    public float minValue;
    public float maxValue;

    public PoseEstimator(Context context, String modelPath, int delegateType) {
        this.modelPath = modelPath;
        this.delegateType = delegateType;
    }

    public final Bitmap segment(Bitmap bitmap) {
        long ts = System.currentTimeMillis();
        Bitmap bmp = bitmap;
        org.tensorflow.lite.Interpreter interpreter = this.getInterpreter();
        // Input 0 is reshaped to NHWC for this bitmap, so 640×480 gives [1, 480, 640, 3]. Input 1
        // holds two ints, and allocateTensors must follow both resizes before running.
        int[] inputArray0 = new int[]{1, bmp.getHeight(), bmp.getWidth(), 3};
        interpreter.resizeInput(0, inputArray0);
        int[] inputArray1 = new int[]{1, 2};
        this.interpreter.resizeInput(1, inputArray1);
        this.interpreter.allocateTensors();
        // Pixels are packed row by row as interleaved R, G, B scaled to [0, 1] with alpha dropped,
        // so a red of 255 becomes 1.0.
        float[] input_image = new float[bmp.getHeight() * bmp.getWidth() * 3];
        int index = 0;
        for (int y = 0; y < bmp.getHeight(); y = y + 1) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                int pixel = bmp.getPixel(x, y);
                input_image[index++] = (float) Color.red(pixel) / 255F;
                input_image[index++] = (float) Color.green(pixel) / 255F;
                input_image[index++] = (float) Color.blue(pixel) / 255F;
            }
        }

        // A direct buffer of H*W*3 floats at 4 bytes each, in native order; rewinding lets the
        // interpreter read from position 0.
        FloatBuffer inputBuffer0 = ByteBuffer.allocateDirect(bmp.getHeight() * bmp.getWidth() * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        inputBuffer0.put(input_image);
        inputBuffer0.rewind();
        // The second input carries height first, then width.
        int[] imageShape = new int[]{bmp.getHeight(), bmp.getWidth()};
        IntBuffer inputBuffer1 = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        inputBuffer1.put(imageShape);
        inputBuffer1.rewind();
        Object[] inputs = new Object[]{inputBuffer0, inputBuffer1};
        Log.e("MoveNet4j", Strings.builder("initInputArray2: ").append(System.currentTimeMillis() - ts).toString());
        ts = System.currentTimeMillis();
        this.getInterpreter();
        Map<Integer, Object> mapOfStringToBuffer = new HashMap<Integer, Object>();
        // Index 0 maps to null, so no Java array is filled here; the result is read straight from
        // output tensor 0 after the run.
        mapOfStringToBuffer.put(0, null);
        Log.e("MoveNet4j", "initOutputMap: " + (System.currentTimeMillis() - ts));
        ts = System.currentTimeMillis();
        this.getInterpreter().runForMultipleInputsOutputs(inputs, mapOfStringToBuffer);
        Log.e("MoveNet4j", "runForMultipleInputsOutputs: " + (System.currentTimeMillis() - ts));

        ts = System.currentTimeMillis();
        FloatBuffer outputBuffer = this.interpreter.getOutputTensor(0).asReadOnlyBuffer().order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Integer halving, so a 641×481 input gives 320 × 240 = 76800 floats, laid out row-major
        // with width/2 per row.
        float[] temp = new float[bmp.getWidth() / 2 * (bmp.getHeight() / 2)];
        outputBuffer.get(temp, 0, temp.length);
        Log.e("MoveNet4j", "outputBuffer: " + (System.currentTimeMillis() - ts));

        // The output mask has half the input resolution
        Bitmap result = Bitmap.createBitmap(bmp.getWidth() / 2, bmp.getHeight() / 2, Bitmap.Config.ARGB_8888);
        this.minValue = 100000f;
        this.maxValue = -1.0F;
        float value = 0F;
        for (int x = 0; x < bmp.getWidth() / 2; x = x + 1) {
            for (int y = 0; y < bmp.getHeight() / 2; y = y + 1) {
                value = temp[x + y * (bmp.getWidth() / 2)];
                if (value < this.minValue)
                    this.minValue = value;
                if (value > this.maxValue)
                    this.maxValue = value;
                // Raw values are clamped to [0, 1] only after the extremes are recorded.
                value = Math.max(0F, Math.min(1F, value));
                // From API 26 alpha is always opaque. Below it, alpha also takes the mask value,
                // so 0.5 becomes 127 in all four channels and low values come out transparent as
                // well as dark.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result.setPixel(x, y, Color.argb(1F, value, value, value));
                } else {
                    int iValue = (int) (value * 255F);
                    result.setPixel(x, y, Color.argb(iValue, iValue, iValue, iValue));
                }
            }
        }

        return result;
    }

    @Override
    public final void close() throws Exception {
        // The interpreter is closed before the delegate it may use; nulling both lets
        // getInterpreter() rebuild them.
        if (this.interpreter != null) {
            this.interpreter.close();
            this.interpreter = null;
        }
        if (this.gpuDelegate != null) {
            this.gpuDelegate.close();
            this.gpuDelegate = null;
        }
    }

    public final org.tensorflow.lite.Interpreter getInterpreter() {
        if (interpreter != null) {
            return interpreter;
        }
        try {
            org.tensorflow.lite.Interpreter.Options options = new org.tensorflow.lite.Interpreter.Options();
            options.setNumThreads(4);
            if (Easing.isSame(delegateType, 3)) {
                gpuDelegate = new org.tensorflow.lite.gpu.GpuDelegate();
                options.addDelegate(gpuDelegate);
            } else if (Easing.isSame(delegateType, 2)) {
                options.setUseNNAPI(Boolean.TRUE);
            }
            // The model bytes are copied into a direct, native-order buffer that is rewound, the
            // form the Interpreter's ByteBuffer constructor reads.
            byte[] bin = EncryptShaderUtil.instance.getBinFromFullPath(modelPath);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bin.length);
            byteBuffer.clear();
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.put(bin, 0, bin.length);
            byteBuffer.rewind();
            interpreter = new org.tensorflow.lite.Interpreter(byteBuffer, options);
            int[] shape = interpreter.getInputTensor(0).shape();
            System.out.println("pose input shapes " + Arrays.toString(shape));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Fall back from the GPU delegate and try again
            if (Easing.isSame(delegateType, 3)) {
                // With the type no longer 3, the retry goes straight to CPU threads and cannot
                // recurse again.
                delegateType = 1;
                return getInterpreter();
            }
        }
        return interpreter;
    }
}
