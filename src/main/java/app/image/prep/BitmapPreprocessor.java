/*
 * Prepares a bitmap for a fixed 337x337 input and maps the resulting point coordinates back.
 * toFloatBuffer letterboxes the image into a 337x337 RGB float grid; preprocess hands that buffer
 * to a TaskRunnable on its own thread, waits for it, and converts its output from grid pixels into
 * fractions of the unpadded image. The constructor's padding must describe the same letterbox, so
 * it must get the width and height of the bitmap later passed to preprocess.
 */
package app.image.prep;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import task.TaskRunnable;

public final class BitmapPreprocessor
{
    public float xPadding;
    public float yPadding;

    public BitmapPreprocessor(int offset, int height) {
        this.xPadding = 0;
        this.yPadding = 0.0f;
        // offsetFactor is the longer side divided by 337, so the padding is the border of the
        // short axis as a fraction of the grid; e.g. width 674, height 337 gives factor 2 and
        // yPadding 337/2/337/2 = 0.25, matching the top border of 84 pixels out of 337 that
        // toFloatBuffer leaves.
        float offsetFactor = (float)((offset > height) ? offset : height) / 337.0f;
        if (offset > height) {
            this.yPadding = (offset - height) / offsetFactor / 337.0f / 2.0f;
        }
        else {
            this.xPadding = (height - offset) / offsetFactor / 337.0f / 2.0f;
        }
    }

    public final float[] preprocess(Bitmap bitmap) {
        try {
            final FloatBuffer floatBuffer = this.toFloatBuffer(bitmap);
            float[] output;
            try {
                final float[][] outputs = new float[1][1];
                // The worker fills outputs[0]
                final Thread thread = new Thread(new TaskRunnable(this, floatBuffer, outputs, 29));
                thread.start();
                // join blocks until the worker finishes, so outputs[0] is read only after it has
                // been written.
                thread.join();
                output = outputs[0];
            }
            catch (Exception e) {
                e.printStackTrace();
                // With output null the next line throws, so the outer catch returns null.
                output = null;
            }
            final float[] result = new float[output.length];
            // result[0] is copied unchanged and bounds the loop below; entries past the ones it
            // covers stay 0.
            result[0] = output[0];
            // Maps the 337x337 coordinates back into the unpadded image, as fractions
            for (int i = 1; i <= result[0] * 17.0f; ++i) {
                // Even indices are y values and odd ones x values; each is scaled to a 0..1
                // fraction of the grid, the border removed and the rest stretched back to 0..1,
                // e.g. y 168.5 with yPadding 0.25 gives (0.5 - 0.25) / 0.5 = 0.5.
                result[i * 2] = (float)((output[i * 2] / 337.0f - this.yPadding) / (1.0 - this.yPadding * 2.0f));
                final int index = i * 2 - 1;
                result[index] = (float)((output[index] / 337.0f - this.xPadding) / (1.0 - this.xPadding * 2.0f));
            }
            return  result;
        }
        catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public final FloatBuffer toFloatBuffer(final Bitmap source) {
        final int height = source.getHeight();
        final int width = source.getWidth();
        int scaledWidth;
        int scaledHeight;
        // The longer side becomes 337 and the shorter keeps the aspect ratio with integer
        // division; e.g. 1000x500 gives 337x168.
        if ((float)337 / width < (float)337 / height) {
            scaledWidth = 337;
            scaledHeight = height * 337 / width;
        }
        else {
            scaledHeight = 337;
            scaledWidth = width * 337 / height;
        }
        final float scaleX = scaledWidth / (float)width;
        final float scaleY = scaledHeight / (float)height;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // createBitmap can hand back source itself, which is why the finally block only recycles
        // scaled when it differs from source.
        final Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        final FloatBuffer floatBuffer;
        try {
            // Centres the scaled image in a 337x337 RGB grid scaled to [-1, 1]; the border is -1
            final int top = (337 - scaled.getHeight()) / 2;
            final int left = (337 - scaled.getWidth()) / 2;
            final int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
            // 340707 is 337 * 337 * 3, one float per channel, filled row by row as interleaved R,
            // G, B.
            final float[] values = new float[340707];
            int index = 0;
            for (int i = 0; i < 337; ++i) {
                for (int j = 0; j < 337; ++j) {
                    final int y = i - top;
                    final int x = j - left;
                    if (y >= 0 && y < scaled.getHeight() && x >= 0 && x < scaled.getWidth()) {
                        final int pixel = pixels[y * scaled.getWidth() + x];
                        final int greenIndex = index + 1;
                        // Maps 0..255 to -1..1: 0 gives -1 and 255 gives 1.
                        values[index] = ((pixel >> 16 & 0xFF) - 127.5f) / 127.5f;
                        final int blueIndex = greenIndex + 1;
                        values[greenIndex] = ((pixel >> 8 & 0xFF) - 127.5f) / 127.5f;
                        values[blueIndex] = ((pixel & 0xFF) - 127.5f) / 127.5f;
                        index = blueIndex + 1;
                    }
                    else {
                        final int greenIndex = index + 1;
                        values[index] = -1.0f;
                        final int blueIndex = greenIndex + 1;
                        values[greenIndex] = -1.0f;
                        values[blueIndex] = -1.0f;
                        index = blueIndex + 1;
                    }
                }
            }
            // 1362828 bytes is 340707 floats at 4 bytes each, in a direct buffer using the
            // device's native byte order.
            floatBuffer = ByteBuffer.allocateDirect(1362828).order(ByteOrder.nativeOrder()).asFloatBuffer();
            floatBuffer.put(values);
            // Resets the position to 0 after put so readers start at the first value.
            floatBuffer.rewind();
        }
        finally {
            if (scaled != source && scaled != null && !scaled.isRecycled()) {
                scaled.recycle();
            }
        }
        return floatBuffer;
    }
}
