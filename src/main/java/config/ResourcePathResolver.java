package config;

import java.io.File;

import app.common.PathConfig;

/**
 * Paths into the unpacked resources of the template being edited. The edit screen sets category
 * and name before any path is resolved; the files sit under internalDir/category/res/name.
 */
public final class ResourcePathResolver {
    public static String category;
    public static String name;

    /**
     * A file of the current template: its JSON, or any resource that the JSON names.
     */
    public static String resolveJson(String fileName) {
        return PathConfig.getInstance().getFormatOutputPath(category, "res", name) + File.separator + fileName;
    }

    /**
     * Fonts ship inside the template's resources.
     */
    public static String getFontPath(String fontFileName) {
        return resolveJson(fontFileName);
    }

    public static String resolve(String fileName) {
        return resolveJson(fileName);
    }
}
