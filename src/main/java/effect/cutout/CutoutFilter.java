/*
 * Draws the incoming frame texture into an offscreen framebuffer, together with a PNG mask chosen
 * per frame from the presentation time. For each frame, the mask is read from a path built on
 * basePath, which may be a file path or a content URI. It is downsampled to about 160000 pixels,
 * turned to match its EXIF orientation, and uploaded to texture unit 1 along with a crop
 * rectangle. setupProgram caches the shader locations that renderFrame uses. prepare discards the
 * framebuffer and setReadySemaphore recreates it, so setReadySemaphore must run after prepare and
 * before rendering.
 */
package effect.cutout;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import app.helper.AppHelper;
import app.common.CommonUtils;
import app.texture.VertexData;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import effect.BaseEffectFilter;

import gammamath.Strings;

import app.image.BitmapUtils;
import geom.Size;
import uri.ContentUriCheck;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Semaphore;


import framebuffer.FrameBuffer;

import util.GlUtils;

public final class CutoutFilter extends BaseEffectFilter {

    /**
     * setupProgram fills these from the shader names position, texCoord, texMatrix, vertexMatrix,
     * texture, maskTexture and cropPos, and renderFrame reads them, so setupProgram must run
     * first.
     */
    public int positionLocation;
    public int texCoordLocation;
    public int texMatrixLocation;
    public int vertexMatrixLocation;
    public int textureLocation;
    public int maskTextureLocation;

    /**
     * renderFrame draws into this framebuffer. It is null after prepare or releaseTargets until
     * setReadySemaphore creates it again.
     */
    public FrameBuffer target;

    // 蒙版Uri
    public String basePath;

    /**
     * The mask texture id, where -1 means none. Each upload passes the current id to
     * VertexData.loadTexture and stores the returned id back here.
     */
    public int maskTextureId = -1;

    /**
     * cropRect goes to the cropPos uniform as four floats whenever a mask is bound, so by then it
     * must be non-null and hold at least four values.
     */
    public int cropPosLocation;
    public float[] cropRect;

    // RGBA
    public final float[] clearColor = new float[4];

    public CutoutFilter() {
        super("cutout/cutout_vs.glsl", "cutout/cutout_fs.glsl");
    }

    @Override
    public void prepare() {
        super.prepare();
        // The framebuffer and mask texture are dropped here, so a setReadySemaphore call must
        // follow before the next renderFrame.
        releaseTargets();
    }

    @Override
    public void setReadySemaphore(Semaphore semaphore) {
        super.setReadySemaphore(semaphore);
        if (target == null) {
            target = new FrameBuffer(1);
        }
    }

    @Override
    public int renderFrame(int textureId, long presentationTimeUs) {
        // Outside the active time range nothing is drawn, and the input texture is returned as it
        // is.
        if (!isActiveAt(presentationTimeUs)) {
            return textureId;
        }
        int frameTextureId = textureId;

        // The target is sized width by height and cleared to clearColor, which stays all zeros,
        // transparent black, unless a caller fills it.
        target.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        float[] textureMatrix = VertexData.identityMatrix;
        GLES20.glUseProgram(programId);

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The input frame uses texture unit 0 and the mask uses unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextureId);
        GLES20.glUniform1i(textureLocation, 0);

        StringBuilder sb = new StringBuilder();
        sb.append(basePath);
        // Mask frames are taken at 30 per second, and the cast truncates. 2,500,000 µs gives 2.5 ×
        // 30 = frame 75, and 2,510,000 µs gives 75.3, which is also 75.
        int frameIndex = (int) (presentationTimeUs * 30.0f / 1000000.0f);
        // The path is formed from basePath, the frame index and ".png". When nothing exists there,
        // the frame is drawn with no new mask upload.
        String path = GlUtils.concat(sb, frameIndex, ".png");
        if (Strings.fileExists(path)) {
            Bitmap print = null;
            // decode the mask frame, limited to about 160000 pixels
            decode:
            {
                if (!TextUtils.isEmpty(path)) {
                    boolean exists;
                    // For a content URI, existence means a read descriptor can be opened; it is
                    // closed at once.
                    if (!ContentUriCheck.isContentUri(path)) {
                        exists = Strings.fileExists(path);
                    } else {
                        try {
                            ParcelFileDescriptor descriptor = CommonUtils.appContext.getContentResolver()
                                    .openFileDescriptor(Uri.parse(path), "r");
                            exists = descriptor != null;
                            if (descriptor != null) {
                                descriptor.close();
                            }
                        } catch (IOException e) {
                            Log.e("AndroidQCompat", "isFileExist: ", e);
                            exists = false;
                        }
                    }
                    if (exists) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass only reads the image bounds into outWidth and outHeight,
                        // and decodes no pixels.
                        options.inJustDecodeBounds = true;
                        if (ContentUriCheck.isContentUri(path)) {
                            ContentResolver resolver = CommonUtils.appContext.getContentResolver();
                            Uri uri = Uri.parse(path);
                            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r")) {
                                if (descriptor == null) {
                                    break decode;
                                }
                                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                            } catch (IOException e) {
                                Log.e("BitmapUtil", "decodeFileLimit: ", e);
                                break decode;
                            }
                        } else {
                            BitmapFactory.decodeFile(path, options);
                        }
                        options.inJustDecodeBounds = false;
                        // The grid size comes from the 160000 pixel budget and the image's
                        // width-to-height ratio, and the sample size comes from that grid.
                        Size size = AppHelper.computeGridSize(160000, options.outWidth * 1.0f / options.outHeight);
                        int sampleSize = BitmapUtils.calculateInSampleSize(options, size.width, size.height);
                        options.inSampleSize = sampleSize;
                        int sampledWidth = options.outWidth / sampleSize;
                        // If the sample size still leaves too many pixels, a further scale is
                        // applied. For example, 1000×800 with sample size 2 gives 500×400 = 200000
                        // pixels, so scale = √0.8 ≈ 0.894.
                        int sampledPixels = options.outHeight / sampleSize * sampledWidth;
                        double scale = 1.0;
                        if (sampledPixels > 160000) {
                            scale = (float) Math.sqrt(160000 * 1.0 / sampledPixels);
                        }
                        // BitmapFactory scales by inTargetDensity / inDensity. Here that is 894427
                        // / 1000000, which turns the 500×400 sample into about 447×358, close to
                        // 160000 pixels.
                        options.inDensity = 1000000;
                        options.inTargetDensity = (int) (1000000 * scale);
                        Bitmap decoded;
                        if (ContentUriCheck.isContentUri(path)) {
                            Uri uri = Uri.parse(path);
                            ContentResolver resolver = CommonUtils.appContext.getContentResolver();
                            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r")) {
                                if (descriptor == null) {
                                    Log.e("BitmapUtil", "decodeFileLimit: parcelFileDescriptor null");
                                    break decode;
                                }
                                decoded = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(),
                                        null, options);
                            } catch (Exception e) {
                                Log.e("BitmapUtil", "decodeFileLimit: ", e);
                                break decode;
                            }
                        } else {
                            decoded = BitmapFactory.decodeFile(path, options);
                        }
                        if (decoded == null) {
                            Log.e("BitmapUtil", "decodeFileLimit: decode failed.???" + path + " 160000 " + scale);
                            break decode;
                        }
                        // DENSITY_NONE keeps the bitmap from being density-scaled again wherever
                        // it is used later.
                        decoded.setDensity(Bitmap.DENSITY_NONE);
                        // apply the EXIF orientation
                        try (FileInputStream stream = new FileInputStream(new File(path))) {
                            FileDescriptor fd = stream.getFD();
                            int orientation;
                            try {
                                orientation = new ExifInterface(fd).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            } catch (IOException | Error e) {
                                e.printStackTrace();
                                orientation = 1;
                            }
                            decoded = BitmapUtils.rotate(decoded, orientation);
                        } catch (Exception e) {
                            Log.e("BitmapUtil", "decodeFileLimit: ", e);
                        }
                        print = decoded;
                        break decode;
                    }
                }
                // This is reached only when the path is empty or the existence check failed;
                // success and each decode failure leave the block earlier.
                Log.e("BitmapUtil", "decodeFileLimit: \u6587\u4ef6\u4e0d\u5b58\u5728 path->" + path);
            }
            try {
                // Without a usable bitmap, the mask sampler and cropPos keep whatever values were
                // last set on this program, since GL keeps uniforms between draws.
                if (BitmapUtils.isValid(print)) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (maskTextureId = VertexData.loadTexture(print, maskTextureId)));
                    GLES20.glUniform1i(maskTextureLocation, 1);
                    GLES20.glUniform4f(cropPosLocation, cropRect[0], cropRect[1], cropRect[2], cropRect[3]);
                }
            } finally {
                // The bitmap is recycled after the upload, even if a GL call throws.
                if (BitmapUtils.isValid(print)) {
                    print.recycle();
                }
            }
        }

        // Both matrices are identity, so the quad is drawn as is. Stride 8 is two 4-byte floats
        // per vertex, and four triangle-strip vertices cover the whole target.
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        target.unbind();
        // After unbinding, the framebuffer's texture holds the result and becomes the return
        // value.
        frameTextureId = target.getTextureId();

        return frameTextureId;
    }

    @Override
    public void setupProgram() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "texMatrix");
        vertexMatrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        maskTextureLocation = GLES20.glGetUniformLocation(programId, "maskTexture");
        cropPosLocation = GLES20.glGetUniformLocation(programId, "cropPos");
    }

    public void releaseTargets() {
        if (target != null) {
            // Nulling target lets setReadySemaphore build a fresh framebuffer.
            target.release();
            target = null;
        }
        if (maskTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
        }
    }

    @Override
    public void release() {
        super.release();
        releaseTargets();
        // Once releaseTargets has deleted the texture, the id is set back to -1.
        maskTextureId = -1;
    }

    @Override
    public void setEffect(EffectBean info) {
        super.setEffect(info);
    }

    @Override
    public int getTextureId() {
        return 1;
    }
}
