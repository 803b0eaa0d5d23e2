/*
 * Keeps a loader's id and state flags, cancels its current task and formats the loader for debug
 * output.
 */
package p0;

import android.content.Context;

import java.util.Objects;

public class b_2<D> {
    public int a;
    public a_2<D> b;

    public boolean c_3 = false;
    public boolean d_4 = false;
    public boolean e = true;
    public boolean f = false;
    public b_2(Context context) {
        context.getApplicationContext();
    }

    /**
     * Does nothing and returns false when no task is current. Otherwise sets f unless c_3 is set.
     * If a task is already held in i_3, the current one is just dropped. If not, the current task
     * is flagged and cancelled without interrupting, and kept in i_3 when that succeeds. Returns
     * true only if that cancel succeeded.
     */
    public final boolean a() {
        p0.a_2 loader = (p0.a_2) this;
        p0.a_2.a_3 current = loader.h;
        if (current != null) {
            if (!loader.c_3)
                loader.f = true;

            boolean cancelled = false;
            if (loader.i_3 != null) {
                Objects.requireNonNull(loader.h);
                loader.h = null;
            } else {
                Objects.requireNonNull(loader.h);
                c running = loader.h;
                running.d.set(true);
                cancelled = running.b.cancel(false);
                if (cancelled) {
                    loader.i_3 = loader.h;
                }
                loader.h = null;
            }
            return cancelled;
        }
        return false;
    }


    // ====================================== Object overrides ==============================================

    @Override
    public final String toString() {
        // The output is the helper's prefix followed by " id=", the id and a closing brace.
        StringBuilder sb = new StringBuilder(64);
        ee.a_2.d(this, sb);
        sb.append(" id=");
        sb.append(a);
        sb.append("}");
        return sb.toString();
    }

    public interface a_2<D> {
    }


}
