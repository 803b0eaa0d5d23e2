package bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import image.BitmapLoader;

/**
 * Reads still images as thumbs.
 */
public final class BitmapUtil {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Width over height of the image as it shows, after its EXIF rotation; 0 when unreadable.
     */
    public static float probeAspectRatio(String path) {
        int[] size = BitmapLoader.getImageSize(path, 0);
        if (size[0] <= 0 || size[1] <= 0) {
            return 0f;
        }
        int rotation = BitmapLoader.getImageRotation(path);
        return rotation % 180 == 0 ? size[0] * 1f / size[1] : size[1] * 1f / size[0];
    }

    /**
     * The image decoded at about area pixels, subsampled by powers of two; with exact it is then
     * scaled to the area. Null when it cannot be read.
     */
    public static Bitmap extractFrame(String path, int area, boolean exact) {
        int[] size = BitmapLoader.getImageSize(path, 0);
        if (size[0] <= 0 || size[1] <= 0 || area <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while ((long) (size[0] / (options.inSampleSize * 2)) * (size[1] / (options.inSampleSize * 2)) >= area) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !exact) {
            return bitmap;
        }
        double scale = Math.sqrt(area / (double) (bitmap.getWidth() * bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) Math.round(bitmap.getWidth() * scale)),
                Math.max(1, (int) Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            recycle(bitmap);
        }
        return scaled;
    }

    /**
     * As extractFrame, but a missing or unreadable file is an IOException.
     */
    public static Bitmap extractFrameChecked(String path, int area, boolean exact) throws IOException {
        if (!new File(path).canRead()) {
            throw new IOException("can not read " + path);
        }
        Bitmap bitmap = extractFrame(path, area, exact);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }
        return bitmap;
    }
}
