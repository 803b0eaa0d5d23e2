/*
 * Decodes a source image the way BitmapRenderer does and, given a supported mask, cuts it into a
 * new bitmap with that mask. The mask is loaded at the same level and stretched over the image
 * with DST_IN, so image pixels keep alpha only where the mask is opaque. Both input bitmaps are
 * then recycled.
 */
package app.bramevik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;

import app.player2.TaskHandler;
import image.BitmapLoader;
import media.MediaMetadata;

public final class MaskedBitmapRenderer extends AsyncGLRenderer {

    public final MediaMetadata source;

    public final MediaMetadata mask;

    /**
     * Shared by every decode; its xfermode is reset before each use because the previous call
     * leaves DST_IN set.
     */
    public final Paint paint = new Paint();

    public final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public final Bitmap decodeBitmap(int level) {
        Bitmap bitmap;
        MediaMetadata source = this.source;
        if (source.fileFrom == 0) {
            bitmap = BitmapLoader.loadBitmap(source.filePath, level, true);
        } else if (source.fileFrom == 1) {
            try {
                bitmap = BitmapLoader.loadBitmapStream(source.filePath, level, true);
            } catch (IOException e) {
                Log.e("AsyncGLRenderer", "onRender: ", e);
                bitmap = null;
            }
        } else if (source.fileFrom == 2) {
            try {
                bitmap = BitmapLoader.loadBitmapFrame(source.filePath, level);
            } catch (IOException e) {
                Log.e("AsyncGLRenderer", "onRender: ", e);
                bitmap = null;
            }
        } else {
            throw new RuntimeException("TODO");
        }
        MediaMetadata mask = this.mask;
        // With no mask, an unsupported mask format or a failed decode, the plain bitmap is
        // returned, and it may be null.
        if (mask != null && mask.isFormatSupported() && bitmap != null) {
            Bitmap maskBitmap = BitmapLoader.loadBitmap(this.mask.filePath, level, true);
            // Blank target with the image's size and config. If the mask fails to load, this
            // bitmap goes unused and the unmasked image is returned.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            if (maskBitmap != null) {
                // Keep the image only where the mask is opaque.
                try {
                    Canvas canvas = new Canvas(createBitmap);
                    this.paint.setXfermode(null);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.paint);
                    this.paint.setXfermode(this.maskXfermode);
                    // The rects stretch the whole mask over the whole image, so a mask of a
                    // different size still covers all of it.
                    canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), this.paint);
                } finally {
                    // Both inputs are recycled even if drawing throws; only the new bitmap leaves
                    // this method.
                    if (!maskBitmap.isRecycled()) {
                        maskBitmap.recycle();
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return createBitmap;
            }
        }
        return bitmap;
    }

    public MaskedBitmapRenderer(TaskHandler handler, int i, MediaMetadata source, MediaMetadata mask) {
        super(handler);
        if (source == null) {
            throw new RuntimeException("???");
        }
        this.source = source;
        this.mask = mask;
        setLevel(i);
    }
}
