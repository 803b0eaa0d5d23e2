/*
 * Produces unique file paths in the app's cache and writes bitmaps to disk as PNG. The two methods
 * share no state: one returns a path and creates its parent folder, the other writes to any
 * absolute path it is given.
 */
package app.thumb;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.weltetec.garlator.App;

import gammamath.Strings;
import util.GlUtils;
import files.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapFiles {
    /**
     * Prefers the external cache dir and falls back to the internal one when that is null; a
     * non-empty prefix becomes a subfolder.
     */
    public static String createCacheFilePath(String filenamePrefix) {
        String cachePath = (App.context.getExternalCacheDir() == null) ?
                App.context.getCacheDir().getAbsolutePath() +
                        (!TextUtils.isEmpty(filenamePrefix) ?
                                GlUtils.concat(new StringBuilder(), File.separator, filenamePrefix) : "") :
                App.context.getExternalCacheDir().getAbsolutePath() +
                        (!TextUtils.isEmpty(filenamePrefix) ?
                                GlUtils.concat(new StringBuilder(), File.separator, filenamePrefix) : "");
        File cacheDir = new File(cachePath);
        // Creates the folder and any missing parents; the file named by the returned path is not
        // created.
        if (!cacheDir.exists()) cacheDir.mkdirs();
        // The name is the current millis, an underscore and a random int in 0..99999, for example
        // cache/thumb/123456_4821 for prefix thumb; two calls in the same millisecond collide only
        // if the random part repeats.
        return Strings.builderOf(cachePath).append(File.separator).append(System.currentTimeMillis())
                .append("_").append((int) (Math.random() * 100000d)).toString();
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String absolutePath) {
        Bitmap.CompressFormat mImmediateBitmapFormat = Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        boolean useSuccess = false;
        File file = new File(absolutePath);
        try {
            FileUtil.prepareFile(file);
            out = new FileOutputStream(file);
            // Marks the caller's bitmap as having alpha; this flag is not put back afterwards.
            bitmap.setHasAlpha(true);
            boolean oldPreAlpha = bitmap.isPremultiplied();
            // Below Android 10 premultiplication is switched off only for the compress call, and
            // the earlier flag is restored right after it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                bitmap.setPremultiplied(false);
            }
            bitmap.compress(mImmediateBitmapFormat, 100, out);
            bitmap.setPremultiplied(oldPreAlpha);
            out.flush();
            out.close();
            // True only when every step ran without an exception; any failure is logged and gives
            // false.
            useSuccess = true;
        } catch (Exception e) {
            Log.e("写图片出错", String.valueOf(e.getMessage()));
        }
        return useSuccess;
    }
}
