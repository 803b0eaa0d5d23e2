/*
 * Builds the file locations the app uses for downloaded and generated resources, rooted at a "ds"
 * folder under the app's private files directory. A single lazily created instance holds the
 * roots. Its constructor reads CommonUtils.appContext, so that context must be set before the
 * first getInstance call. Most getters return absolute local paths under internalDir, the Name
 * getters return the same relative path without that root, and the remote getters pass a relative
 * path through PathEncoder. Apart from the constructor, only ensureDir and getFormatOutputPath
 * create folders; the other getters only join strings.
 */
package app.common;

import android.os.Environment;

import java.io.File;

import files.FileUtil;

import remote.PathEncoder;

import gammamath.Strings;

import app.util.GlUtils;

public final class PathConfig {
    /**
     * Volatile, so a thread that sees a non-null reference in getInstance also sees the object's
     * constructor writes.
     */
    public static volatile PathConfig instance;
    /**
     * Always filesDir plus "/ds"; the local paths below are built from this root.
     */
    public String internalDir;
    public String externalDir;

    public static PathConfig getInstance() {
        // The first null check skips locking once the instance exists; the second check, inside
        // the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PathConfig.class) {
                if (instance == null) {
                    instance = new PathConfig();
                }
            }
        }
        return instance;
    }

    public PathConfig() {
        this.internalDir = CommonUtils.appContext.getFilesDir().getAbsolutePath() + "/ds";
        // A state other than "mounted", a null external directory or an exception from the lookup
        // each fall back to the internal root, so externalDir is always set after construction.
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                if (CommonUtils.appContext.getExternalFilesDir("") != null) {
                    this.externalDir = CommonUtils.appContext.getExternalFilesDir("").toString() + "/ds";
                } else {
                    this.externalDir = CommonUtils.appContext.getFilesDir().getAbsolutePath() + "/ds";
                }
            } catch (Exception e) {
                this.externalDir = CommonUtils.appContext.getFilesDir().getAbsolutePath() + "/ds";
            }
        } else {
            this.externalDir = CommonUtils.appContext.getFilesDir().getAbsolutePath() + "/ds";
        }
        // Both roots are passed to FileUtil.createDirs here; when externalDir fell back, both
        // calls name the same folder.
        FileUtil.createDirs(this.internalDir);
        FileUtil.createDirs(this.externalDir);
    }

    /**
     * Creates internalDir/s and any missing parent folders when the folder is absent; an existing
     * folder is left as is.
     */
    public void ensureDir(String s) {
        File file = new File(new StringBuilder().append(this.internalDir).append(File.separator).append(s).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A null name becomes an empty string, so the encoded path is just "audiocover/".
     */
    public String getAudioCoverUrl(String s) {
        s = new StringBuilder().append("audiocover/").append(s == null ? "" : s).toString();
        return PathEncoder.getInstance().encode(s);
    }

    /**
     * A null asset name gives the video folder itself with no trailing separator: "a.mp4" gives
     * internalDir + "/splash/video/a.mp4", and null gives internalDir + "/splash/video".
     */
    public String getSplashVideoPath(String assetName) {
        return this.internalDir + File.separator + "splash/video" + (assetName == null ? "" : File.separator + assetName);
    }

    /**
     * Same pattern as the splash path: null gives the billing/video folder, otherwise the file
     * inside it.
     */
    public String getBillingVideoPath(String s) {
        return this.internalDir + File.separator + "billing/video" + (s == null ? "" : File.separator + s);
    }

    public String getSpeedAdjustPreviewPath(String assetName) {
        return this.internalDir + File.separator + "speedadjust/previewvideo" + (assetName == null ? "" : File.separator + assetName);
    }

    public String getSelectBlueModeVideoPath(String assetName) {
        return this.internalDir + File.separator + "selectbluemode/video" + (assetName == null ? "" : File.separator + assetName);
    }

    /**
     * The name is not null-checked, so a null name is encoded as "model/null".
     */
    public String getModelUrl(String s) {
        return PathEncoder.getInstance().encode(new StringBuilder().append("model").append(File.separator).append(s).toString());
    }

    /**
     * Appends internalDir, the model folder and, unless filename is null, a separator and
     * filename; getModelV1ConfigPath builds on this.
     */
    public String getModelPath(String filename) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "model").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("model").append(filename == null ? "" : separator + filename).toString();
    }

    /**
     * GlUtils.concat combines the android_asset URI prefix with s, previewimage and, unless s2 is
     * null, s2, so the image comes from assets bundled in the package.
     */
    public String getAssetPreviewImageUrl(String s, String s2) {
        StringBuilder stringBuilder = Strings.builderOf(s);
        String fileSeparator = File.separator;
        return GlUtils.concat("file:///android_asset", fileSeparator, stringBuilder.append(fileSeparator).append("previewimage").append(s2 == null ? "" : File.separator + s2).toString());
    }


    /**
     * Unlike the splash paths, a null fileName still leaves the trailing separator, giving the
     * simplevideo folder followed by "/".
     */
    public String getSimpleVideoPath(String fileName) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "formatconversion/simplevideo").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("formatconversion/simplevideo").append(separator).append(fileName == null ? "" : fileName).toString();
    }

    /**
     * The original, sample and converted JSON files sit side by side in formatconversion/recent
     * under internalDir.
     */
    public String getOriginalJsonPath() {
        return GlUtils.appendAndGet(new StringBuilder().append(this.internalDir), File.separator, "formatconversion/recent/original.json");
    }

    public String getSampleJsonPath() {
        return GlUtils.appendAndGet(new StringBuilder().append(this.internalDir), File.separator, "formatconversion/recent/sample.json");
    }

    public String getConvertedJsonPath() {
        return GlUtils.appendAndGet(new StringBuilder().append(this.internalDir), File.separator, "formatconversion/recent/converted.json");
    }

    /**
     * There is no null guard here, so a null fileName is appended as the text "null".
     */
    public String getHighlightConfigPath(String fileName) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/highlight").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/highlight").append(separator).append(fileName).toString();
    }

    /**
     * Returns the relative form config/highlight/fileName, the same tail that
     * getHighlightConfigPath places under internalDir.
     */
    public String getHighlightConfigName(String fileName) {
        return GlUtils.appendAndGet(Strings.builderOf("config/highlight"), File.separator, fileName);
    }

    public String getHighlightPreviewPath(String fileName) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "highlight/previewVideo").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("highlight/previewVideo").append(separator).append(fileName == null ? "" : fileName).toString();
    }

    public String getHighlightResPath(String fileName) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "highlight/res").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("highlight/res").append(separator).append(fileName == null ? "" : fileName).toString();
    }

    /**
     * Goes one folder deeper than getHighlightResPath: internalDir, highlight/res, dirKey and
     * fileName, joined by the platform separator.
     */
    public String getHighlightResFilePath(String dirKey, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.internalDir);
        String fileSeparator = File.separator;
        GlUtils.appendAll(stringBuilder, fileSeparator, "highlight/res", fileSeparator, dirKey);
        return GlUtils.appendAndGet(stringBuilder, fileSeparator, fileName);
    }

    /**
     * The result is internalDir/time_remapping_tutorial/s, with a trailing separator when s is
     * null; getTimeRemappingTutorialUrl encodes the same relative tail.
     */
    public String getTimeRemappingTutorialPath(String s) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "highlight/res").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("time_remapping_tutorial").append(separator).append(s == null ? "" : s).toString();
    }

    public String getTimeRemappingTutorialUrl(String s) {
        String url = Strings.builderOf("time_remapping_tutorial").append(File.separator).append(s == null ? "" : s).toString();
        return PathEncoder.getInstance().encode(url);
    }

    /**
     * The separator is joined to filename by string concatenation, so a null filename ends the
     * path with "/null".
     */
    public String getConfigCnPath(String filename) {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config_cn").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config_cn").append(separator + filename).toString();
    }

    public String getConfigCnUrl(String filename) {
        String url = Strings.builderOf("config_cn").append(File.separator).append(filename).toString();
        return PathEncoder.getInstance().encode(url);
    }

    /**
     * Takes no argument, so the version config always resolves to the same file.
     */
    public String getConfigVersionPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "configversion").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("configversion").append(separator).append("config_v_3.json").toString();
    }

    /**
     * Encodes dir/code/file with no null checks, so any null part appears in the path as "null".
     */
    public String getEncodedPath(String dir, String code, String file) {
        StringBuilder builder = Strings.builderOf(dir);
        String separator = File.separator;
        String path = builder.append(separator).append(code).append(separator).append(file).toString();
        return PathEncoder.getInstance().encode(path);
    }

    /**
     * The musicvideo, fxcamera, newtemplate, cartoon, fisheye, d3d and template category configs
     * come in pairs: the Name method gives the relative path, and the Path method gives the same
     * path under internalDir.
     */
    public String getMusicVideoConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/musicvideo"), File.separator, "music_video_cn_4.json");
    }

    public String getMusicVideoConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/musicvideo").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/musicvideo").append(separator).append("music_video_cn_4.json").toString();
    }

    /**
     * Calls ensureDir for dir/code first, so internalDir/dir/code exists before the path inside it
     * is returned. For example, dir "out", code "7" and file "a.mp4" give internalDir/out/7/a.mp4,
     * while a null file gives that folder with a trailing separator.
     */
    public String getFormatOutputPath(String dir, String code, String file) {
        StringBuilder builder = Strings.builderOf(dir);
        String separator = File.separator;
        ensureDir(builder.append(separator).append(code).toString());
        StringBuilder stringBuilder = new StringBuilder();
        GlUtils.appendAll(stringBuilder, this.internalDir, separator, dir, separator);
        return stringBuilder.append(code).append(separator).append(file == null ? "" : file).toString();
    }

    public String getFxCameraConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/fxcamera"), File.separator, "fx_camera_cn_4.json");
    }

    public String getFxCameraConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/fxcamera").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/fxcamera").append(separator + "fx_camera_cn_4.json").toString();
    }

    public String getNewTemplateConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/newtemplate"), File.separator, "new_template_cn_4.json");
    }

    public String getNewTemplateConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/newtemplate").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/newtemplate").append(separator + "new_template_cn_4.json").toString();
    }

    public String getCartoonConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/cartoon"), File.separator, "cartoon_cn_4.json");
    }

    public String getCartoonConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/cartoon").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/cartoon").append(separator + "cartoon_cn_4.json").toString();
    }

    public String getFishEyeConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/fisheye"), File.separator, "fish_eye_cn_4.json");
    }

    public String getFishEyeConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/fisheye").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/fisheye").append(separator + "fish_eye_cn_4.json").toString();
    }

    public String getD3dConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config/d3d"), File.separator, "d3d_cn_4.json");
    }

    public String getD3dConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config/d3d").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config/d3d").append(separator + "d3d_cn_4.json").toString();
    }

    /**
     * Joins with a literal "/" after rife rather than File.separator; a null filename gives the
     * rife folder with a trailing slash.
     */
    public String getRifePath(String filename) {
        return new StringBuilder().append(this.internalDir).append(File.separator).append("rife/").append(filename == null ? "" : filename).toString();
    }

    /**
     * Goes through the shared instance rather than this; a null filename becomes "mode_v1/null",
     * giving internalDir/model/mode_v1/null.
     */
    public String getModelV1ConfigPath(String filename) {
        return PathConfig.getInstance().getModelPath("mode_v1/" + filename);
    }

    public String getTemplateCategoryConfigName() {
        return GlUtils.appendAndGet(Strings.builderOf("config"), File.separator, "template_category_cn_4.json");
    }

    public String getTemplateCategoryConfigPath() {
        StringBuilder builder = GlUtils.prepareBuilder(this, "config").append(this.internalDir);
        String separator = File.separator;
        return builder.append(separator).append("config").append(separator + "template_category_cn_4.json").toString();
    }
}
