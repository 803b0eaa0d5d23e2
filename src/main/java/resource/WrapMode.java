/*
 * Texture wrap modes paired with their OpenGL ES constants, looked up by position in the
 * declaration order.
 */
package resource;

import android.opengl.GLES30;

public enum WrapMode {
    CLAMP_TO_EDGE(GLES30.GL_CLAMP_TO_EDGE),
    REPEAT(GLES30.GL_REPEAT),
    MIRRORED_REPEAT(GLES30.GL_MIRRORED_REPEAT);

    private final int glValue;

    WrapMode(int glValue) {
        this.glValue = glValue;
    }

    public static int getGLValue(int wrapModeInt) {
        WrapMode[] values = WrapMode.values();
        // An out-of-range position, for example -1 or 3, falls back to GL_CLAMP_TO_EDGE.
        if (wrapModeInt < 0 || wrapModeInt >= values.length) {
            return CLAMP_TO_EDGE.glValue;
        }
        return values[wrapModeInt].glValue;
    }
}
