/*
 * Error details type that ApiException.from fills through the parser's f call. Each override calls
 * the a_2 version and narrows the return to this class, so chained calls keep the concrete type.
 */
package app.net.error;

import f8.a_2;
import i8.h_2;
import i8.l;

public final class ErrorJson extends a_2 {

    static {
        // Runs once, when ErrorJson is first initialized, passing the nested builder class to
        // h_2.h.
        h_2.h(ErrorJsonBuilder.class);
    }

    @Override
    public final l c(String property, Object val) {
        // Routes c through the a_2 e_5 and returns this instance.
        super.e_5(property, val);
        return this;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Same result as a_6, already cast to ErrorJson.
        return a_6();
    }

    @Override
    public final a_2 e_5(String property, Object value) {
        super.e_5(property, value);
        return this;
    }

    @Override
    public final ErrorJson a_6() {
        return (ErrorJson)super.a_6();
    }

    public static final class ErrorJsonBuilder extends a_2 {

        @Override
        public final l c(String property, Object val) {
            super.e_5(property, val);
            return this;
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            return a_6();
        }

        @Override
        public final a_2 e_5(String property, Object value) {
            super.e_5(property, value);
            return this;
        }

        @Override
        public final ErrorJsonBuilder a_6() {
            return (ErrorJsonBuilder)super.a_6();
        }
    }
}
