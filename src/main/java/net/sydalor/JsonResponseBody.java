/*
 * Request body with a JSON content type that writes value to an output stream through a generator
 * obtained from writer. When fieldName is set, extra generator calls are made before and after the
 * value, with fieldName passed before it.
 */
package net.sydalor;

import f8.b_2;
import f8.c;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public final class JsonResponseBody extends c8.a_2 {
    public final b_2 writer;
    public final Object value;
    public String fieldName;

    public JsonResponseBody(b_2 j, Object value) {
        super("application/json; charset=UTF-8");
        // Both constructor arguments are required, so a null throws NullPointerException at
        // construction.
        writer = Objects.requireNonNull(j);
        this.value = Objects.requireNonNull(value);
    }

    @Override
    public final void a(OutputStream stream) throws IOException {
        final b_2 writer = this.writer;
        e();
        final c jsonGenerator = writer.a(stream);
        if (fieldName != null) {
            final g8.b_2 g = (g8.b_2) jsonGenerator;
            g.a.q0();
            g.a.W(fieldName);
        }
        jsonGenerator.a(false, value);
        // The closing call runs only when the opening calls did, which keeps them paired.
        if (fieldName != null) {
            ((g8.b_2) jsonGenerator).a.V();
        }
        ((g8.b_2) jsonGenerator).a.flush();
    }
}
