package app.util;

import app.common.PathConfig;

/**
 * Path building for PathConfig: a folder is made sure of before its path is built, and the parts
 * of a path are appended in order.
 */
public final class GlUtils {

    /** Creates dir under the config's internal folder when missing and starts a builder. */
    public static StringBuilder prepareBuilder(PathConfig config, String dir) {
        config.ensureDir(dir);
        return new StringBuilder();
    }

    /** Appends each part to sb. */
    public static void appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
    }

    /** Appends each part to sb and returns the whole text. */
    public static String appendAndGet(StringBuilder sb, Object... parts) {
        appendAll(sb, parts);
        return sb.toString();
    }

    public static String concat(Object... parts) {
        return appendAndGet(new StringBuilder(), parts);
    }
}
