/*
 * Wraps a failed response in an exception that keeps the parsed error details next to the message.
 * execute runs the call's a() and, only when the call's t_2 flag was set, turns a response whose
 * e() is false into an ApiException through from. from builds the text from
 * s_2.computeMessageBuffer and appends the error message when one was read.
 */
package app.net.error;

import c8.n_2;
import c8.o;
import c8.r_2;
import c8.s_2;
import f8.b_2;
import f8.e_2;
import f8.h_2;
import i8.v;

import java.io.IOException;
import java.util.Collections;

public final class ApiException extends s_2 {

    private static final long serialVersionUID = 409811126989994864L;

    /**
     * Transient, so it is not serialized: a deserialized instance has null details and keeps only
     * the message text.
     */
    public final transient ErrorJson details;

    public ApiException(s_2.a_2 errorBuilder, ErrorJson details) {
        super(errorBuilder);
        this.details = details;
    }

    /**
     * With t_2 unset, the response is returned unchecked, so callers get failed responses too.
     */
    public static r_2 execute(b_2 j, o call) throws ApiException, IOException {
        // Calling getClass on a null j throws NullPointerException before the call is touched.
        j.getClass();
        if (call.t_2) {
            call.t_2 = false;
            r_2 response = call.a();
            call.t_2 = true;
            if (!response.e()) throw from(j, response);
            return response;
        } else {
            return call.a();
        }
    }

    // Reads the "error" object of a failed JSON response as details; other bodies are read as plain text.
    public static ApiException from(b_2 j, r_2 response) {

        s_2.a_2 errorInfoBuilder = new s_2.a_2(response.f_3, response.g, response.h.c);

        String message = null;
        ErrorJson details = null;

        j.getClass();

        try {
            // Only a response whose e() is false, with a non-null c_3 that passes the n_2 check
            // against the JSON media type and a non-null b(), goes through the parser; every other
            // response gets its message from response.f().
            if (!response.e()
                    && response.c_3 != null
                    && new n_2("application/json; charset=UTF-8").b(new n_2(response.c_3))
                    && response.b() != null) {
                e_2 parser = null;
                try {
                    parser = j.b(response.b());
                    h_2 token = parser.c();
                    if (token == null) {
                        token = parser.e();
                    }
                    if (token != null) {
                        parser.k(Collections.singleton("error"));
                        // A current token of END_OBJECT leaves details and message null.
                        if (parser.c() != h_2.END_OBJECT) {
                            try {
                                details = (ErrorJson) parser.f(ErrorJson.class, false);
                            } finally {
                                parser.a();
                            }
                            message = details.f();
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // When details were read, the inner finally has already run parser.a();
                    // without a parser, response.d() runs instead.
                    if (parser == null) {
                        response.d();
                    } else if (details == null) {
                        parser.a();
                    }
                }
            } else {
                message = response.f();
            }
        } catch (IOException e) {
            // The IOException is printed and dropped, so an unreadable body still yields an
            // ApiException carrying the buffer text alone.
            e.printStackTrace();
        }

        StringBuilder sb = s_2.computeMessageBuffer(response);

        // Example: with message "bad input", e becomes the buffer text, then v.a, then "bad
        // input", and d holds "bad input"; a null or empty message leaves d unset.
        if (message != null && message.length() != 0) {
            sb.append(v.a).append(message);
            errorInfoBuilder.d = message;
        }

        errorInfoBuilder.e = sb.toString();
        return new ApiException(errorInfoBuilder, details);
    }

    public final ErrorJson getDetails() {
        return details;
    }
}
