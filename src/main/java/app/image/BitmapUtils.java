/*
 * Static helpers for Android bitmaps: decoding a file downsampled and turned upright by its EXIF
 * orientation, flipping, rotating, scaling to fit, making thumbnails, cropping and recycling.
 * Several helpers recycle their input once they have made a new bitmap, so callers must use only
 * the bitmap that comes back. isValid is the shared test for a bitmap that is non-null, not
 * recycled and has a positive size.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public final class BitmapUtils {

    /**
     * 按EXIF方向解码图片并旋转到正确朝向，采样率按短边与maxSize的比例计算
     */
    public static Bitmap loadOrientedBitmap(String path, int maxSize) {

        // An unreadable EXIF block counts as normal orientation; flip and transpose values also
        // map to 0 degrees below, so only plain rotations are corrected.
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        int degree;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        } else {
            degree = 0;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int dstMinEdge = Math.min(srcWidth, srcHeight);

        options.inJustDecodeBounds = false;
        // The short edge divided by maxSize, rounded: 4000x3000 with maxSize 1000 gives 3; a short
        // edge under half of maxSize rounds to 0 and is raised to 1, so the image is not
        // downsampled.
        float scale = dstMinEdge / (float) maxSize;
        options.inSampleSize = Math.max(1, Math.round(scale));

        Bitmap decodeBitmap = BitmapFactory.decodeFile(path, options);
        if (degree != 0) {
            Bitmap rotated = rotateBitmap(decodeBitmap, degree);
            // rotateBitmap has already recycled the source, so the isRecycled check stops a second
            // recycle; if decoding failed, both values are null and the identity test ends the
            // condition before any call.
            if (decodeBitmap != rotated && !decodeBitmap.isRecycled()) {
                decodeBitmap.recycle();
                System.gc();
            }
            decodeBitmap = rotated;
        }
        return decodeBitmap;
    }

    /**
     * 图片翻转
     */
    public static Bitmap flipVertical(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1f, -1f);
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        // The source is always recycled, so the caller must keep only the returned flipped bitmap.
        sourceBitmap.recycle();
        sourceBitmap = newBitmap;
        return sourceBitmap;
    }

    /**
     * 调整图片角度，使其旋转到正确朝向；原图无效时返回null，旋转后回收原图
     */
    private static Bitmap rotateBitmap(Bitmap origin, float degree) {
        if (origin == null || origin.isRecycled() || origin.getWidth() <= 0 || origin.getHeight() <= 0) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the result, because createBitmap sizes
        // it to the rotated bounds.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /** The largest power of two that keeps the decoded size at or above reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // For 4000x3000 with 1000x1000 requested: at 2 the size is 2000x1500, which fits, so the
        // loop doubles; at 4 the height would be 750, too small, so 2 is returned. outWidth and
        // outHeight must already be filled in.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Turns the bitmap upright for an EXIF orientation value (1 to 8); the source is recycled when
     * a new bitmap is made.
     */
    public static Bitmap rotate(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Transpose and transverse join a quarter turn with a horizontal mirror; normal, undefined
        // and unknown values return the bitmap as it is.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1f, -1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90f);
                break;
            default:
                return bitmap;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same instance, and recycling it would then destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Scales the bitmap so that it fits inside width x height with its aspect ratio kept, up or
     * down. Returns the same bitmap when it already has that size, null when it is not valid.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        if (!isValid(bitmap) || width <= 0 || height <= 0) {
            return null;
        }
        // The smaller ratio is used so that both sides fit: 400x300 into 200x200 gives min(0.5,
        // 0.667) = 0.5, so 200x150. The source is never recycled here.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // At least 1 px per side, so a 1000x1 strip fitted to 100x100 becomes 100x1 rather than
        // 100x0.
        int dstWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int dstHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (dstWidth == bitmap.getWidth() && dstHeight == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }

    /** A small copy of the bitmap, its longer side at most 200 px; the source is kept. */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        if (!isValid(bitmap)) {
            return null;
        }
        Bitmap thumbnail = scaleToFit(bitmap, 200, 200);
        // When scaleToFit returns the source as it is, for example a 200x150 bitmap, a copy is
        // made so that the thumbnail is never the source object.
        return thumbnail == bitmap ? bitmap.copy(bitmap.getConfig(), false) : thumbnail;
    }

    /**
     * The part of the bitmap at x, y of width x height, clamped to its bounds; with recycleSource
     * the source is recycled once a new bitmap is made.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height, boolean recycleSource) {
        if (!isValid(bitmap)) {
            return null;
        }
        // On a 100x80 bitmap, x=90, y=-5, width 50 and height 100 give left 90, top 0 and a 10x80
        // crop; a zero or negative size becomes 1.
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        int cropWidth = Math.max(1, Math.min(width, bitmap.getWidth() - left));
        int cropHeight = Math.max(1, Math.min(height, bitmap.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        if (recycleSource && cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
