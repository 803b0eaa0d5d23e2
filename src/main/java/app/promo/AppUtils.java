/*
 * Copies files out of the app's bundled assets into storage, opens an app-store listing page, and
 * reads a few display counters and flags kept in KvStore. Each copy method streams an asset into a
 * temporary file whose path is the destination with a "test" suffix appended, then renames that
 * file onto the destination. copyAssetToCache and copyAssetToStorage resolve both paths through
 * PathConfig, while copyAssetFile and copyAssetDir use the given paths as they are. The
 * store-opening methods try a market URI first and fall back to a web detail page when that launch
 * fails.
 */
package app.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.common.CommonUtils;
import app.common.PathConfig;
import app.thumb.KvStore;
import appcontext.AppContextHolder;
import gammamath.Strings;
import files.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Helpers for copying bundled assets, opening store pages and reading dialog counters.
 */
public final class AppUtils {

    /**
     * Lazily created by getInstance; every method in this class is static, so the instance carries
     * no state of its own.
     */
    public static AppUtils instance;

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static boolean copyDone = false;

    /**
     * Lists the entries directly under srcDir in the assets and copies each to the same name under
     * dstDir. It returns true only if every copyAssetFile call returned true, and false if listing
     * throws. The && is evaluated after the copy, so later files are still attempted after a
     * failure. An empty directory yields true.
     */
    public static boolean copyAssetDir(String srcDir, String dstDir) {
        try {
            String[] fileNames = AppContextHolder.context.getAssets().list(srcDir);
            boolean res = true;
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                boolean copy = copyAssetFile(srcDir + "/" + fileName, dstDir + "/" + fileName);
                res = res && copy;
            }
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyAssetToCache(String srcPath, String desPath) {
        // Both the final name and the temp name are resolved by getSimpleVideoPath. An empty
        // resolved name means there is nowhere to copy, so the method returns before touching any
        // file.
        String name = PathConfig.getInstance().getSimpleVideoPath(desPath);
        String temp = Strings.appendSuffix(desPath, "test");
        if (Strings.isEmpty(name)) {
            return;
        }

        InputStream inputStream = null;
        OutputStream out;
        File dstFile = null;
        try {
            // A throw from createFile is only logged; the null check below then ends the method.
            dstFile = FileUtil.createFile(PathConfig.getInstance().getSimpleVideoPath(temp));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dstFile == null) {
            return;
        }
        // Any leftover temp file from an earlier run is removed so the copy starts from an empty
        // file.
        if (dstFile.exists()) {
            dstFile.delete();
        }
        try {
            dstFile.createNewFile();
            inputStream = AppContextHolder.context.getAssets().open(srcPath);
            out = new FileOutputStream(dstFile);
            // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // bytes read in each pass.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            inputStream.close();

            File desFile = new File(name);
            // The temp file is moved onto the resolved name only after both streams are closed, so
            // the destination is never seen half written.
            dstFile.renameTo(desFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same temp-then-rename copy as copyAssetToCache, but on the raw paths. It returns
     * true when desPath is empty, because there is nothing to do. It returns false when the temp
     * file cannot be created or any stream step throws. In every other case it returns true,
     * whatever renameTo reports.
     */
    public static boolean copyAssetFile(String srcPath, String desPath) {
        String temp = Strings.appendSuffix(desPath, "test");
        if (Strings.isEmpty(desPath)) {
            return true;
        }

        InputStream inputStream;
        OutputStream out;
        File dstFile = null;
        try {
            dstFile = FileUtil.createFile(temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dstFile == null) {
            return false;
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }
        // Write to a temporary file first, then move it into place.
        try {
            dstFile.createNewFile();
            inputStream = AppContextHolder.context.getAssets().open(srcPath);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            inputStream.close();

            File desFile = new File(desPath);
            dstFile.renameTo(desFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Follows the same flow as copyAssetToCache, but both paths are resolved through
     * getHighlightPreviewPath. Failures are only logged and are not reported to the caller.
     */
    public static void copyAssetToStorage(String srcPath, String desPath) {
        String name = PathConfig.getInstance().getHighlightPreviewPath(desPath);
        String temp = Strings.appendSuffix(desPath, "test");
        if (Strings.isEmpty(name)) {
            return;
        }

        InputStream inputStream = null;
        OutputStream out;
        File dstFile = null;
        try {
            dstFile = FileUtil.createFile(PathConfig.getInstance().getHighlightPreviewPath(temp));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dstFile == null) {
            return;
        }
        if (dstFile.exists()) {
            dstFile.delete();
        }
        try {
            dstFile.createNewFile();
            inputStream = AppContextHolder.context.getAssets().open(srcPath);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            inputStream.close();

            File desFile = new File(name);
            dstFile.renameTo(desFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty package name does nothing. The first intent is pinned with setPackage to one
     * specific store app. If starting it throws for any reason, the web detail page for the same
     * package is opened instead. Errors from that second launch are swallowed, so the caller never
     * sees an exception.
     */
    public static void openAppInMarket(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.tencent.android.qqdownloader");
        try {
            CommonUtils.appContext.startActivity(intent);
        } catch (Exception e) {
            // Store app not available: fall back to the store's web page
            String url = "https://android.myapp.com/myapp/detail.htm?apkName=";
            if (!TextUtils.isEmpty(url)) {
                try {
                    Uri marketUri = Uri.parse(url + packageName);
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.appContext.startActivity(launchIntent);
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Opens the listing for a fixed package id through a market URI without pinning a store app,
     * so any app handling market links can take it. Only ActivityNotFoundException triggers the
     * web fallback, and an exception from the fallback launch propagates to the caller.
     */
    public static void rateApp(Context context) throws Exception {
        Uri uri = Uri.parse("market://details?id=com.example.motionvideo.cn");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri marketUri = Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=com.example.motionvideo.cn");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Reads the stored count and writes back that value plus one. Unboxing into int relies on
     * getIntegerOrNull yielding a value for this key.
     */
    public static void incrementAdvancedDialogCount() {
        int value = KvStore.getInstance().getIntegerOrNull("adavnced_user_video_dialog_showing_times");
        KvStore.getInstance().putInt("adavnced_user_video_dialog_showing_times", ++value);
    }

    /**
     * Returns true when the prompt has never been shown (count 0), or when it was shown exactly
     * once and the last one was closed. A count of 2 or more returns false. For example, a count
     * of 1 with the closed flag false gives false.
     */
    public static boolean shouldShowStarRating() {
        boolean lastStarRatingClosed = KvStore.getInstance().getBoolean("is_last_star_rating_dialog_closed");

        Integer starRatingDialogShowingTimes = KvStore.getInstance().getIntegerOrNull("star_rating_dialog_showing_times");
        if (starRatingDialogShowingTimes == 0) {
            return true;
        }

        return starRatingDialogShowingTimes == 1 && lastStarRatingClosed;
    }

    /**
     * Matches only the exact strings "ru", "pt-rBR" and "es". Other tags, including regional forms
     * such as "es-rES", return false, and null throws NullPointerException.
     */
    public static boolean isSpecialLocale(String locale) {
        Objects.requireNonNull(locale);
        switch (locale) {
            case "ru":
            case "pt-rBR":
            case "es":
                return true;
            default:
                return false;
        }

    }


    /**
     * True only while the stored drag-view count is zero; the Integer is unboxed for the
     * comparison.
     */
    public static boolean shouldShowDragHint() {
        return KvStore.getInstance().getIntegerOrNull("adavnced_motion_drag_view_showing_times") == 0;
    }


}
