/*
 * Builds and hands out the app's storage folders. When external storage is mounted, initDirs fills
 * every path field at once and creates each folder: one public folder under DCIM on shared storage
 * and a set of private folders under the app's external files dir. Each folder getter runs
 * initDirs only while its own field is still empty, then recreates the folder if it was removed
 * since. The newXxx methods build timestamped names from dateFormat, and one shared instance comes
 * from getInstance.
 */
package app.promo;

import android.os.Environment;
import android.text.TextUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import app.thumb.ToastUtils;
import appcontext.AppContextHolder;
import gammamath.Strings;
import util.GlUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StoragePathManager {
    // 文件夹路径
    public String appDir;
    /**
     * Ends with a separator, as do resizeDir, importDir, cutoutDir, cartoonDir, advancedBlurDir,
     * enhanceTempDir and deDuplicateDir; appDir, norvoRixDir, raltaRioCacheDir and cameraDir
     * don't.
     */
    public String publicDir;
    public String resizeDir;
    public String importDir;
    public String advancedBlurDir;
    public String norvoRixDir;
    public String raltaRioCacheDir;
    public String cutoutDir;
    public String cartoonDir;
    public String cameraDir;
    public String enhanceTempDir;
    public String deDuplicateDir;

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile StoragePathManager instance;
    /**
     * Resolution is one second, so two names built in the same second are equal; Locale.US keeps
     * the digits ASCII whatever the device language.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US);
    /**
     * With DIRECTORY_DCIM this is "DCIM/GarlaTor", relative to external storage.
     */
    public final static String dcimDir = Strings.appendAll(new StringBuilder(), Environment.DIRECTORY_DCIM, "/", "GarlaTor");

    public static StoragePathManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (StoragePathManager.class) {
                if(instance == null)
                    instance = new StoragePathManager();
            }
        }
        return instance;
    }

    /**
     * Returns only a file name, GarlaTor_Video_ followed by the formatted time and .mp4, with no
     * folder in front.
     */
    public final String newVideoFilePath() {
        Date date = new Date(System.currentTimeMillis());
        StringBuilder builder = Strings.builder("GarlaTor").append("_Video_");
        builder.append(dateFormat.format(date)).append(".mp4");
        return builder.toString();
    }

    public final String newResizeVideoPath(String ext) {
        Date date = new Date(System.currentTimeMillis());
        // The ae_resize_video subfolder of resizeDir isn't created here. ext is appended as given,
        // so .mp4 yields resizeDir, ae_resize_video/ae_resize_video_, the time, then .mp4.
        String dir = getResizeDir() + "ae_resize_video/ae_resize_video_";
        StringBuilder builder = new StringBuilder(dir);
        builder.append(dateFormat.format(date)).append(ext);
        return builder.toString();
    }

    public final String getAdvancedBlurDir() {
        // initDirs runs only when the field is empty; if it then fails, the still-empty value is
        // returned without touching the disk. Otherwise the folder is made again if it was deleted
        // since.
        if (TextUtils.isEmpty(advancedBlurDir) && !initDirs()) {
            return advancedBlurDir;
        }

        File file = new File(advancedBlurDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return advancedBlurDir;
    }

    public final String newAdvancedBlurFilePath(float value) {
        Date date = new Date(System.currentTimeMillis());
        StringBuilder builder = Strings.builder("AdvancedBlur_Video_");
        // The float is appended in Java's float-to-string form, so 0.5f gives _intensity_0.5 and
        // 2f gives _intensity_2.0.
        builder.append(dateFormat.format(date)).append("_intensity_").append(value).append(".mp4");
        return builder.toString();
    }

    public final String getCameraDir() {
        // Same lazy rule as getAdvancedBlurDir; this path has no trailing separator.
        if (TextUtils.isEmpty(cameraDir) && !initDirs()) {
            return cameraDir;
        }

        File file = new File(cameraDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cameraDir;
    }

    public final String getDeDuplicateDir() {
        // Same lazy rule as getAdvancedBlurDir.
        if (TextUtils.isEmpty(deDuplicateDir) && !initDirs()) {
            return deDuplicateDir;
        }

        File file = new File(deDuplicateDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return deDuplicateDir;
    }

    public final String getNorvoRixDir() {
        // Same lazy rule as getAdvancedBlurDir; no trailing separator.
        if (TextUtils.isEmpty(norvoRixDir) && !initDirs()) {
            return norvoRixDir;
        }

        File file = new File(norvoRixDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return norvoRixDir;
    }

    public final String getRaltaRioCacheDir() {
        // Same lazy rule as getAdvancedBlurDir; no trailing separator.
        if (TextUtils.isEmpty(raltaRioCacheDir) && !initDirs()) {
            return raltaRioCacheDir;
        }

        File file = new File(raltaRioCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return raltaRioCacheDir;
    }

    public final String getPublicDir() {
        // Same lazy rule; on shared storage, not under the app's private folder.
        if (TextUtils.isEmpty(publicDir) && !initDirs()) {
            return publicDir;
        }

        File file = new File(publicDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return publicDir;
    }

    /**
     * The app's own folder with a trailing separator.
     */
    public final String getRootDir() {
        // The result of initDirs is ignored here, and unlike the other getters this one doesn't
        // recreate the folder.
        if (TextUtils.isEmpty(appDir)) {
            initDirs();
        }
        return appDir + File.separator;
    }

    public final String getImportDir() {
        // Same lazy rule as getAdvancedBlurDir.
        if (TextUtils.isEmpty(importDir) && !initDirs()) {
            return importDir;
        }

        File file = new File(importDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return importDir;
    }

    public final String getResizeDir() {
        // Same lazy rule as getAdvancedBlurDir.
        if (TextUtils.isEmpty(resizeDir) && !initDirs()) {
            return resizeDir;
        }

        File file = new File(resizeDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return resizeDir;
    }

    public final boolean initDirs() {
        // When storage isn't mounted, no field changes and a toast reports it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String pathSdcard = "";
            File sdcard = Environment.getExternalStorageDirectory();
            // pathSdcard stays empty when no storage directory comes back, and it is used only for
            // the check below.
            if (sdcard != null) {
                pathSdcard = sdcard.toString();
            }
            StringBuilder builder = new StringBuilder(sdcard.toString());
            // For example, "/storage/emulated/0" gives "/storage/emulated/0/DCIM/GarlaTor/", with a
            // trailing separator. This public folder is made before the empty-path check.
            publicDir = GlUtils.join(builder.append(File.separator), dcimDir, File.separator);
            File file = new File(publicDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            if (TextUtils.isEmpty(pathSdcard)) {
                // Returns false having made only publicDir, with the private fields left as they
                // were.
                ToastUtils.showShortToast(App.context.getResources().getString(R.string.sdcard_not_exist));
                return false;
            }

            builder = new StringBuilder();
            // The private base is the external files dir plus "/GarlaTor"; every folder below lives
            // under it.
            builder.append(AppContextHolder.context.getExternalFilesDir((String)null)).append(File.separator).append("GarlaTor");
            File saveDir = new File(builder.toString());
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // getPath gives no trailing separator, so each join below adds its own.
            appDir = saveDir.getPath();
            // A leading dot marks these folders as hidden by Unix convention; they are joined with
            // a literal slash rather than File.separator.
            resizeDir = GlUtils.join(new StringBuilder(), appDir, "/.resize_videos/");
            file = new File(resizeDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            importDir = GlUtils.join(new StringBuilder(), appDir, "/.import_videos/");
            file = new File(importDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // norvoRixDir, raltaRioCacheDir and cameraDir have no trailing separator.
            norvoRixDir = Strings.appendAll(new StringBuilder(), appDir, File.separator, "NorvoRix");
            file = new File(norvoRixDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            raltaRioCacheDir = Strings.appendAll(new StringBuilder(), appDir, File.separator, "RaltaRioCache");
            file = new File(raltaRioCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            cutoutDir = GlUtils.join(new StringBuilder(), appDir, "/.cutout_images/");
            file = new File(cutoutDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            cartoonDir = GlUtils.join(new StringBuilder(), appDir, "/.cartoon_images/");
            file = new File(cartoonDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            cameraDir = Strings.appendAll(new StringBuilder(), appDir, File.separator, "Camera");
            file = new File(cameraDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Built by plain concatenation with File.separator on both sides, so it ends with a
            // separator.
            advancedBlurDir = appDir + File.separator + "AdvancedBlurEnhance" + File.separator;
            file = new File(advancedBlurDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            enhanceTempDir = appDir + File.separator + "EnhanceTemp" + File.separator;
            file = new File(enhanceTempDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            deDuplicateDir = appDir + File.separator + "DeDuplicateTemp" + File.separator;
            file = new File(deDuplicateDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // true means every path field above has been set.
            return true;
        } else {
            ToastUtils.showShortToast(App.context.getResources().getString(R.string.sdcard_not_exist));
            return false;
        }
    }

    public final String getAeResizeVideoDir() {
        // No trailing separator here, unlike the ae_resize_video/ prefix that newResizeVideoPath
        // builds from the same folder.
        return getResizeDir() + "ae_resize_video";
    }
}
