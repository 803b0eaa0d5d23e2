/*
 * Runs a native segmentation model over a bitmap and returns its output as a new ARGB_8888 bitmap
 * of the same size. segment maps the caller's model type to a native model type and a model file,
 * and reads the file's bytes through loadModel. It then creates a native model handle, applies the
 * model from the source into the new bitmap, and destroys the handle before returning.
 */
package media.image;

import android.graphics.Bitmap;

import com.prilaren.jni.segment.SegmentHelper;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;

import gammamath.Strings;
import app.common.PathConfig;
import util.GlUtils;

public final class CutoutSegmenter {

    /**
     * Returns null for a null or recycled source, an unrecognised modelType, model bytes that
     * cannot be found, or any Throwable from the native calls. For example, modelType 102 selects
     * native type 202 and the second of the two 202 model files.
     */
    public static Bitmap segment(Bitmap src, int modelType) {
        if (src == null || src.isRecycled()) return null;

        byte[] modelData;
        int segModelType;
        if (modelType == 101) {
            segModelType = 201;
            modelData = loadModel("f29ceb673b324607.dat");
        } else if (modelType == 100 || modelType == 102) {
            segModelType = 202;
            String modelName = null;
            if (modelType == 100) {
                modelName = "c06f6eb209e1599d.dat";
            } else {
                modelName = "b2b4c0ed39f0adee.dat";
            }
            modelData = loadModel(modelName);
        } else {
            return null;
        }

        if (modelData == null) return null;
        try {
            long handle = SegmentHelper.nativeCreateSegModel(
                    segModelType,
                    modelData
            );

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                SegmentHelper.nativeApplySegModel2(
                        handle,
                        src, src.getWidth(), src.getHeight(), PixelFormat.PIXEL_RGBA.getId(),
                        bitmap, bitmap.getWidth(), bitmap.getHeight(),
                        new int[]{},
                        true);
            } finally {
                // Doing this in finally frees the native handle even when bitmap creation or the
                // apply call throws.
                SegmentHelper.nativeDestroySegModel(handle);
            }
            return bitmap;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Looks for the file under model_cutout in the app assets first. Only if that yields null does
     * it try the path PathConfig derives from the same relative path, and a null from both is
     * returned as is.
     */
    public static byte[] loadModel(String modelName) {
        String path = GlUtils.join(Strings.newBuilder("model_cutout"), File.separator, modelName);
        byte[] data = EncryptShaderUtil.instance.getBinFromAsset(path);
        if (data == null) {
            data = EncryptShaderUtil.instance.getBinFromFullPath(PathConfig.getInstance().getModelV1ConfigPath(path));
        }
        return data;
    }
}
