/*
 * Static helpers for a GLES 2 context: compiling and linking programs, creating linear-filtered,
 * edge-clamped textures, reading a texture back into memory, logging GL and EGL errors, and
 * holding the shared full-screen quad in direct native-order buffers. Every GL call here needs a
 * thread with a current context. The texture-size limit is cached in a static field after the
 * first positive query, and 4096 is used until one succeeds.
 */
package gl;

import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: programs, textures, errors and the full-screen quad buffers.
 */
public final class GlUtil {
    private static final String TAG = "GlUtil";

    /** Size used when the context reports none. */
    public static final int DEFAULT_MAX_TEXTURE_SIZE = 4096;

    /**
     * The static block fills this array with the identity. It is shared and writable, so a write
     * by any caller is seen by all users.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];
    public static final float[] IDENTITY = IDENTITY_MATRIX;

    /** Full-screen triangle strip, x and y per vertex. */
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with VERTICES vertex by vertex: (-1,-1) gets (0,0) and (1,1) gets (1,1), so the
     * texture fills the quad in GL's bottom-left coordinate system.
     */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Static initialisers run in text order, so VERTICES and TEXTURE_COORDS are already set here.
     * Each buffer is a single shared object, and a caller that moves its position moves it for
     * every user.
     */
    public static final FloatBuffer VERTEX_BUFFER = createFloatBuffer(VERTICES);
    public static final FloatBuffer TEXTURE_COORD_BUFFER = createFloatBuffer(TEXTURE_COORDS);
    public static final FloatBuffer TEX_COORD_BUFFER = TEXTURE_COORD_BUFFER;

    /**
     * Stays 0 until a query returns a positive size. It is one value for the whole process, not
     * one per context.
     */
    private static int maxTextureSize;

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // The buffer is direct and in native byte order because GL reads it outside the Java heap.
        // It takes 4 bytes per float, so 8 floats take 32 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put leaves the position at the end of the data, so it is moved back to 0 for GL to read
        // from the first value.
        fb.put(coords).position(0);
        return fb;
    }

    /**
     * Largest texture side of the current context; requery asks the GL again instead of the
     * cached value.
     */
    public static int getMaxTextureSize(boolean requery) {
        // Queries GL when nothing is cached yet or the caller asks for it. An answer of 0 or less
        // leaves the cached value unchanged.
        if (maxTextureSize <= 0 || requery) {
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            if (size[0] > 0) {
                maxTextureSize = size[0];
            }
        }
        return maxTextureSize > 0 ? maxTextureSize : DEFAULT_MAX_TEXTURE_SIZE;
    }

    /** Whether a texture of width x height fits the context's limit; a size past it is logged. */
    public static boolean checkSizeLimit(int width, int height) {
        // Requeries on every call, so each check costs a GL query.
        int maxSize = getMaxTextureSize(true);
        // Sides of 0 or less fail too. With a 4096 limit, 4096x4096 passes and 4097x10 fails.
        if (width <= maxSize && height <= maxSize && width > 0 && height > 0) {
            return true;
        }
        Log.e(TAG, "checkSizeLimit: maxTextureSize:" + maxSize + "   w:" + width + " h:" + height);
        return false;
    }

    public static int getMaxSize(boolean requery) {
        return getMaxTextureSize(requery);
    }

    public static int getMaxEdgeSize(boolean requery) {
        return getMaxTextureSize(requery);
    }

    /** Returns 0 when a shader does not compile or the program does not link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A shader failure returns 0 here without logging, since loadShader has already logged the
        // cause.
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            // The vertex shader already exists, so it is deleted to avoid leaking it.
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // This only logs; failure is decided by program == 0 below.
        checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e(TAG, "Could not create program");
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Once attached, the shaders can be deleted: GL only marks them and frees them together
        // with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // A failed link deletes the program, so a caller that gets 0 has nothing to free.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int loadShader(int type, String source) {
        // A null source returns 0 before any GL call, and createProgram treats that like a failed
        // compile.
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The shader is deleted on failure, so only a successful return passes ownership of a
        // shader to the caller.
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Returns true when a GL error is pending, after logging it. */
    public static boolean checkGlError(String op) {
        // Reads one error flag; GL may hold others, and later calls return them.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
            return true;
        }
        return false;
    }

    public static boolean checkError(String op) {
        return checkGlError(op);
    }

    public static boolean checkEglError(String op) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, op + ": EGL error: 0x" + Integer.toHexString(error));
            return true;
        }
        return false;
    }

    /** Logs the GL error state of a traced program draw. */
    public static void trace(int traceId) {
        checkGlError("trace " + traceId);
    }

    /** Clears the bound target to the given ARGB colour. */
    public static void clear(int argb) {
        // Reorders ARGB into GL's RGBA arguments: 0x80FF0000 gives red 1, green and blue 0, and
        // alpha 128/255, about 0.502.
        GLES20.glClearColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public static void clearColor(int argb) {
        clear(argb);
    }

    public static void bindTexture(int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public static void bindFramebuffer(int framebufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public static int createTexture() {
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static int createOesTexture() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    private static int createTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // This leaves 0 bound afterwards, so callers must bind the returned id before uploading.
        // No texture storage is allocated here.
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        checkGlError("createTexture");
        return ids[0];
    }

    /**
     * RGBA pixels of a 2D texture, read through a temporary frame buffer into a heap buffer, so
     * that callers can take its array.
     */
    public static ByteBuffer readPixels(int textureId, int width, int height) {
        // Holds width * height * 4 bytes, so a 1920x1080 read takes 8294400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4).order(ByteOrder.nativeOrder());
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        // Binding the temporary frame buffer replaces the current one, and the code below unbinds
        // to 0 rather than restoring it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        // Rows arrive bottom row first, because GL's origin is the lower left.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fb, 0);
        // Moved back to 0 so the caller reads from the first pixel.
        buffer.position(0);
        return buffer;
    }
}
