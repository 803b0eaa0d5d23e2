package app.speed.update;

import android.opengl.Matrix;

import androidx.core.util.Supplier;

import appcontext.AppContextHolder;

import com.accarunit.slowmotion.cn.R;

import callback.ResultCallback;

import java.util.List;

/**
 * Shared helpers of the speed and export code.
 */
public final class ClipSpeedUpdater {

    /**
     * Key of the payment and login servers' encrypted bodies. Those servers are billing and
     * sign-in services that are not rebuilt, so no key is set and nothing decrypts.
     */
    public static String KEY = "";

    /** Adds count new items from factory to the end of list. */
    @SuppressWarnings("unchecked")
    public static void fill(List list, int count, Supplier factory) {
        for (int i = 0; i < count; i++) {
            list.add(factory.get());
        }
    }

    /** Label of an output format: 0 keeps the source's shape, 1 to 4 are 9:16, 16:9, 1:1, 4:5. */
    public static String getFormatName(int format) {
        switch (format) {
            case 1: return "9:16";
            case 2: return "16:9";
            case 3: return "1:1";
            case 4: return "4:5";
            default: return AppContextHolder.context.getString(R.string.original);
        }
    }

    /**
     * Hands each clip from index on to callback, after their global times were recomputed (an
     * EventDispatcher posts the clip's time-changed event).
     */
    @SuppressWarnings("unchecked")
    public static void update(List clips, int index, ResultCallback callback) {
        for (int i = index; i < clips.size(); i++) {
            callback.accept(clips.get(i));
        }
    }

    /** Width / height of an output format: 1 to 4 are 9:16, 16:9, 1:1, 4:5; 0 (the source's shape) gives 0. */
    public static float getAspectRatio(int format) {
        switch (format) {
            case 1: return 9f / 16f;
            case 2: return 16f / 9f;
            case 3: return 1f;
            case 4: return 4f / 5f;
            default: return 0f;
        }
    }

    public static void fillList(List list, int count, Supplier factory) {
        fill(list, count, factory);
    }

    /** Moves the 4x4 matrix m by (x, y, z), in place. */
    public static void translate(float[] m, float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    /** Sets the 4x4 matrix m to the rotation by the Euler angles x, y and z, in degrees. */
    public static void setRotateEuler(float[] m, float x, float y, float z) {
        Matrix.setRotateEulerM(m, 0, x, y, z);
    }
}
