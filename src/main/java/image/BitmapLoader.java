package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import gammamath.AppContext;
import uri.ContentUriCheck;

/**
 * Reads images from files and content uris.
 */
public final class BitmapLoader {

    /**
     * Width and height of the image, read from its header only; {0, 0} when it cannot be read.
     */
    public static int[] getImageSize(String path, int fileFrom) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            if (ContentUriCheck.isContentUri(path)) {
                try (InputStream in = AppContext.context.getContentResolver().openInputStream(Uri.parse(path))) {
                    BitmapFactory.decodeStream(in, null, options);
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            Log.e("BitmapLoader", "getImageSize: " + path, e);
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * The clockwise rotation in degrees that the image's EXIF orientation asks for.
     */
    public static int getImageRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            Log.e("BitmapLoader", "getImageRotation: " + path, e);
            return 0;
        }
    }
    /**
     * The image file at path, scaled down to about maxPixels pixels and, when rotate is set, turned
     * by its EXIF orientation; null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, int maxPixels, boolean rotate) {
        int[] size = getImageSize(path, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1], maxPixels);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return rotate ? rotate(bitmap, getImageRotation(path)) : bitmap;
    }

    /** As loadBitmapStream, where a path of digits names a drawable resource of the app. */
    public static Bitmap loadBitmap(String path, int maxPixels) throws IOException {
        if (!TextUtils.isDigitsOnly(path)) {
            return loadBitmapStream(path, maxPixels, true);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), Integer.parseInt(path));
        if (bitmap == null) {
            throw new IOException("cannot decode resource " + path);
        }
        return bitmap;
    }

    /** As loadBitmap, for a content uri or a path read as a stream. */
    public static Bitmap loadBitmapStream(String path, int maxPixels, boolean rotate) throws IOException {
        int[] size = getImageSize(path, 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1], maxPixels);
        Bitmap bitmap;
        try (InputStream in = open(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return rotate && !ContentUriCheck.isContentUri(path) ? rotate(bitmap, getImageRotation(path)) : bitmap;
    }

    /** The first frame of the video at path, scaled down to about maxPixels pixels. */
    public static Bitmap loadBitmapFrame(String path, int maxPixels) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (ContentUriCheck.isContentUri(path)) {
                retriever.setDataSource(AppContext.context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame in " + path);
            }
            int sample = sampleSize(frame.getWidth(), frame.getHeight(), maxPixels);
            if (sample <= 1) {
                return frame;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, frame.getWidth() / sample, frame.getHeight() / sample, true);
            frame.recycle();
            return scaled;
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Writes the bitmap to path, as PNG when the path ends in .png and as JPEG otherwise; false
     * when it cannot be written.
     */
    public static boolean save(Bitmap bitmap, String path, int quality) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e("BitmapLoader", "save: " + path, e);
            return false;
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static InputStream open(String path) throws IOException {
        if (ContentUriCheck.isContentUri(path)) {
            InputStream in = AppContext.context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new java.io.FileInputStream(path);
    }

    /** The power of two that brings width x height down to maxPixels or fewer. */
    private static int sampleSize(int width, int height, int maxPixels) {
        int sample = 1;
        while (maxPixels > 0 && (long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
