package config;

import java.io.File;

import app.common.PathConfig;

/**
 * Where the templates' downloaded resources live: models under baseDir + modelDir, and effect
 * files such as LUTs named relative to baseDir.
 */
public final class ResourcePathResolver {
    public static final String baseDir = PathConfig.getInstance().externalDir + File.separator + "template" + File.separator;
    public static final String modelDir = "model";

    // The template being edited: its category and name, whose unpacked files the editor reads
    public static String category;
    public static String name;

    public static String resolve(String name) {
        return baseDir + name;
    }

    /** A file of the template being edited, in its unpacked resource folder. */
    public static String resolveJson(String fileName) {
        return PathConfig.getInstance().getFormatOutputPath(category, "res", name) + File.separator + fileName;
    }
}
