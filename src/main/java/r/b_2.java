/*
 * Method a fills one reusable a_2 record from a widget and passes it to a measurer cast to
 * ConstraintLayout.c. It then copies the record's e, f and g back into the widget and returns its
 * i. Method b saves the layout's S and T, sets them to 0 around the z/u calls with the given size,
 * restores them and then calls C() on the stored container.
 */
package r;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class b_2 {
    public final ArrayList<q.d_2> a = new ArrayList<>();
    /**
     * This single record is reused by every call to a, so its fields are read back right after the
     * measurer returns.
     */
    public a_2 b = new a_2();
    public q.e_2 c;

    public b_2(q.e_2 container) {
        c = container;
    }

    public final boolean a(b_3 measurer, q.d_2 widget, boolean forced) {
        a_2 measure = b;
        int[] dimensions = widget.J;
        measure.a = dimensions[0];
        boolean positive = true;
        measure.b = dimensions[1];
        measure.c = widget.l();
        b.d = widget.h();
        a_2 state = b;
        state.i = false;
        state.j = forced;
        // A value of 3 together with a positive widget.N and a matching widget.l entry of 4 is
        // replaced by 1; for example, a=3, N=1.5 and l[0]=4 give a=1.
        int horizontalMatch = state.a == 3 ? 1 : 0;
        int verticalMatch = state.b == 3 ? 1 : 0;
        int horizontalRatio = horizontalMatch != 0 && widget.N > 0.0F ? 1 : 0;
        int verticalRatio = verticalMatch != 0 && widget.N > 0.0F ? 1 : 0;
        if (horizontalRatio != 0 && widget.l[0] == 4) {
            state.a = 1;
        }
        if (verticalRatio != 0 && widget.l[1] == 4) {
            state.b = 1;
        }
        ((ConstraintLayout.c) measurer).a(widget, state);
        widget.z(b.e);
        widget.u(b.f);
        a_2 result = b;
        widget.w = result.h;
        // The field w ends up true only when g is greater than 0.
        widget.w = (widget.R = result.g) <= 0 ? false : positive;
        // j is cleared again so that a forced value cannot carry over into the next call.
        result.j = false;
        return result.i;
    }

    public final void b(q.e_2 layout, int width, int height) {
        int minWidth = layout.S;
        int minHeight = layout.T;
        layout.x(0);
        layout.w(0);
        layout.z(width);
        layout.u(height);
        layout.x(minWidth);
        layout.w(minHeight);
        c.C();
    }

    public static final class a_2 {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
        public int g;
        public boolean h;
        public boolean i;
        public boolean j;
    }

    public interface b_3 {}
}
