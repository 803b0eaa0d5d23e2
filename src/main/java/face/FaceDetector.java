/*
 * Runs native face detection on a bitmap and turns the flat float result into FaceInfoBean
 * objects. detectFaces loads three model files when they are not marked ready and converts the
 * bitmap's RGBA bytes to packed RGB. It then calls the detector, releases both models and resets
 * modelReady. parseFaces reads the returned array: element 0 is the face count, and each face has
 * a 216-float record of four box values followed by landmark coordinates. For each face it
 * produces a landmark set, an eye-line angle and a landmark bounding box.
 */
package face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import app.common.PathConfig;
import app.pixel.PixelFormat;

import com.accordion.perfectme.bean.FaceInfoBean;
import com.prilaren.jni.exceptionhandle.ExceptionHelper;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class FaceDetector {
    public static FaceDetector instance = new FaceDetector();
    /**
     * Gives the source point for each of the 72 output points in the non-106 layout. Entry k fills
     * output floats 2k and 2k+1; for example, entry 21 is 104, so output point 21 comes from
     * source point 104.
     */
    public static int[] landmarkIndexMap = new int[]{0, 3, 6, 9, 12, 14, 16, 18, 20, 23, 26, 29, 32, 52, 53, 72, 54, 55, 56, 73, 57, 104, 33, 34, 35, 36, 67, 66, 65, 64, 58, 59, 75, 60, 61, 62, 76, 63, 105, 68, 39, 40, 41, 42, 71, 70, 69, 78, 78, 80, 82, 48, 50, 83, 81, 79, 79, 46, 84, 85, 87, 89, 90, 91, 93, 95, 97, 98, 99, 101, 102, 103};

    /**
     * Set to 1 once the models are loaded and back to 0 after each detection.
     */
    public AtomicInteger modelReady = new AtomicInteger(0);

    public final List<FaceInfoBean> parseFaces(float[] outResult, boolean detect106) {
        List<FaceInfoBean> faceInfoList = new ArrayList<>();
        // outResult[0] is the face count, so the one-element zero array that detectFaces returns
        // on failure yields an empty list.
        for (int i = 0; i < outResult[0]; i++) {
            float[] landmark106New;
            if (detect106) {
                landmark106New = new float[212];
                int start = (i * 216) + 1;
                // Face i's record starts at 1 + i*216: four box floats, then 212 landmark floats
                // (106 points). The copy runs only when the whole record fits in the array;
                // otherwise the landmarks stay zero.
                if (i >= 0 && start + 216 <= outResult.length) {
                    start = (i * 216) + 5;
                    System.arraycopy(outResult, start, landmark106New, 0, 212);
                }
            } else {
                final float[] landmark68;
                // Takes the floats after this face's four box values, then picks 72 points through
                // landmarkIndexMap, giving 144 floats.
                landmark68 = Arrays.copyOfRange(outResult, (i * 216) + 5, ((i + 1) * 216) + 5);
                landmark106New = new float[144];
                for (int j = 0; j < 144; j += 2) {
                    int tmpIdx = landmarkIndexMap[j / 2] * 2;
                    landmark106New[j] = landmark68[tmpIdx];
                    landmark106New[j + 1] = landmark68[tmpIdx + 1];
                }

                // Output point 48 becomes the midpoint of points 47 and 49, and point 55 below
                // becomes the midpoint of points 54 and 56.
                landmark106New[96] = (landmark106New[94] + landmark106New[98]) / 2.0f;
                landmark106New[97] = (landmark106New[95] + landmark106New[99]) / 2.0f;

                landmark106New[110] = (landmark106New[108] + landmark106New[112]) / 2.0f;
                landmark106New[111] = (landmark106New[109] + landmark106New[113]) / 2.0f;
            }

            float[] faceInfo = Arrays.copyOfRange(outResult, (i * 216) + 1, (i * 216) + 5);
            FaceInfoBean faceInfoBean = new FaceInfoBean();
            boolean is68lndmk = !detect106;
            Matrix m = new Matrix();
            // Points 21 and 38 of the 72-point layout map to source points 104 and 105, so both
            // layouts take the eyes from the same source points.
            int leftEyeIdx = is68lndmk ? 21 : 104;
            int rightEyeIdx = is68lndmk ? 38 : 105;
            PointF leftEye = new PointF(landmark106New[leftEyeIdx * 2], landmark106New[leftEyeIdx * 2 + 1]);
            PointF rightEye = new PointF(landmark106New[rightEyeIdx * 2], landmark106New[rightEyeIdx * 2 + 1]);
            // Roll of the eye line in degrees. Eyes at (0,0) and (10,10) give 45; a level pair
            // gives 0.
            float angle = (float) (Math.atan2(rightEye.y - leftEye.y, rightEye.x - leftEye.x) / Math.PI * 180);
            m.reset();
            faceInfoBean.setLandmark(landmark106New);
            faceInfoBean.setAngle(angle);

            float left = faceInfo[0];
            float top = faceInfo[1];
            float width = Math.abs(faceInfo[2] - faceInfo[0]);
            float height = Math.abs(faceInfo[3] - faceInfo[1]);
            float[] dstPts = new float[8];
            dstPts[0] = left;
            dstPts[1] = top;
            dstPts[2] = dstPts[0] + width;
            dstPts[3] = top;
            dstPts[4] = dstPts[2];
            dstPts[5] = dstPts[3] + height;
            dstPts[6] = left;
            dstPts[7] = dstPts[5];
            m.postRotate(faceInfoBean.getAngle(), left, top);
            m.mapPoints(dstPts);
            List<PointF> mapPointList = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                PointF point = new PointF();
                point.x = dstPts[j * 2];
                point.y = dstPts[j * 2 + 1];
                mapPointList.add(point);
            }

            // These extreme starting values let the first landmark replace them. Even indices are
            // x and odd indices are y.
            float x1 = Integer.MAX_VALUE;
            float x2 = Integer.MIN_VALUE;
            float y1 = Integer.MAX_VALUE;
            float y2 = Integer.MIN_VALUE;
            for (int j = 0; j < landmark106New.length; j++) {
                if (j % 2 == 0) {
                    x1 = Math.min(x1, landmark106New[j]);
                    x2 = Math.max(x2, landmark106New[j]);
                } else {
                    y1 = Math.min(y1, landmark106New[j]);
                    y2 = Math.max(y2, landmark106New[j]);
                }
            }

            // The stored rect is the landmark bounding box, not the detector box held in faceInfo.
            RectF faceRect = new RectF(x1, y1, x2, y2);
            faceInfoBean.setRectF(faceRect);
            faceInfoBean.setDetect106(detect106);
            faceInfoList.add(faceInfoBean);
        }

        return faceInfoList;
    }

    public final byte[] readModelBytes(String modelPath) {
        // Reads the bundled asset first. If that gives null, it falls back to the same relative
        // path under the model config directory.
        byte[] bytes = EncryptShaderUtil.instance.getBinFromAsset("model_face/" + modelPath);
        if (bytes == null) {
            bytes = EncryptShaderUtil.instance.getBinFromFullPath(PathConfig.getInstance().getModelV1ConfigPath("model_face/" + modelPath));
        }
        return bytes;
    }

    public final float[] detectFaces(Bitmap bitmap) {
        byte[] rgbImg = null;
        int size = bitmap.getByteCount();
        // Tags 1 and 2 given to ExceptionHelper here are the same tags released after detection.
        if (this.modelReady.get() <= 0) {
            byte[] landmarkWights = readModelBytes("3ebcc9a.dat");
            byte[] landmarkBins = readModelBytes("198ed3eab.dat");
            byte[] detectWights = readModelBytes("44b637a72aeedb1d.dat");
            byte[] detectBins = new byte[1];
            ExceptionHelper.l111lll1lll(landmarkWights, landmarkBins, 1);
            ExceptionHelper.l111lll1lll(detectWights, detectBins, 2);
            this.modelReady.set(1);
        }

        try {
            ByteBuffer rgbaBuffer = ByteBuffer.allocate(size);
            bitmap.copyPixelsToBuffer(rgbaBuffer);
            byte[] rgbaBuf = rgbaBuffer.array();
            // Keeps three of every four bytes per pixel, so a 2x1 bitmap of 8 bytes becomes 6 RGB
            // bytes. This assumes four bytes per pixel.
            byte[] rgbBuf = new byte[rgbaBuf.length / 4 * 3];
            for (int i = 0; i < rgbaBuf.length / 4; ++i) {
                rgbBuf[i * 3] = rgbaBuf[i * 4];
                rgbBuf[i * 3 + 1] = rgbaBuf[i * 4 + 1];
                rgbBuf[i * 3 + 2] = rgbaBuf[i * 4 + 2];
            }
            rgbImg = rgbBuf;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        float[] result;
        // If the copy threw OutOfMemoryError, a one-element zero array is returned, and parseFaces
        // reads it as no faces.
        if (rgbImg == null) {
            result = new float[1];
        } else {
            result = ExceptionHelper.ll1l1lll11l(rgbImg, rgbImg.length, bitmap.getWidth(), bitmap.getHeight(), PixelFormat.PIXEL_RGB.getId(), 512, 0, 0);
            // Resetting the flag and releasing both tags means the next call reloads the models.
            this.modelReady.set(0);
            ExceptionHelper.ll1l11lllll(1);
            ExceptionHelper.ll1l11lllll(2);
        }
        return result;
    }
}
