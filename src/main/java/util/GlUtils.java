package util;

import app.gl2.Texture2D;

/**
 * Small shared helpers: string building for labels and paths, easing ids and texture setup.
 */
public final class GlUtils {

    private GlUtils() {
    }

    /** Creates the texture object and allocates w x h RGBA storage; false on any failure. */
    public static boolean initTexture(Texture2D texture, int w, int h) {
        if (!texture.init()) {
            return false;
        }
        if (!texture.allocate(w, h)) {
            texture.destroy();
            return false;
        }
        return true;
    }

    /**
     * Makes the texture valid with w x h storage, keeping it when it already is; false on any
     * failure.
     */
    public static boolean ensureSize(Texture2D texture, int w, int h) {
        if (texture.isValid() && texture.getWidth() == w && texture.getHeight() == h) {
            return true;
        }
        if (!texture.isValid() && !texture.init()) {
            return false;
        }
        return texture.allocate(w, h);
    }

    /** Appends each part to sb and returns its whole text. */
    public static String join(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Appends each part to the builder and returns the whole text. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The simple name of the class followed by the suffix, built in sb. */
    public static String joinClassName(Class<?> cls, StringBuilder sb, String suffix) {
        sb.append(cls.getSimpleName());
        sb.append(suffix);
        return sb.toString();
    }

    public static String buildLabel(StringBuilder sb, String name, String suffix) {
        sb.append(name);
        sb.append(suffix);
        return sb.toString();
    }

    public static void appendField(StringBuilder sb, String value, char quote, String next) {
        sb.append(value);
        sb.append(quote);
        sb.append(next);
    }

    /** Easing curve of a key frame's mode; the ids are the same numbers. */
    public static int easingTypeOf(int mode) {
        return mode;
    }

    /** The body key point types, 1-based, in the pose model's part order (1 nose ... 17 right ankle). */
    public static int[] partTypes() {
        int[] types = new int[17];
        for (int i = 0; i < types.length; i++) {
            types[i] = i + 1;
        }
        return types;
    }

    /** A thread that runs r, with the given name. */
    public static Thread createThread(Runnable r, String name) {
        return new Thread(r, name);
    }

    public static Thread newNamedThread(Runnable r, String name) {
        return createThread(r, name);
    }
}
