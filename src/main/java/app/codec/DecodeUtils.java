package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the decoder of the app's hidden strings: it decodes nothing and returns the
 * text's own bytes, so hidden values stay hidden.
 */
public final class DecodeUtils {
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
