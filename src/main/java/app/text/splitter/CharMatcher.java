package app.text.splitter;

/**
 * Decides for each char whether it matches; the splitter finds separators and trims with it.
 */
public abstract class CharMatcher {

    /** Matches no char: nothing is trimmed. */
    public static final CharMatcher NONE = new NamedMatcher("CharMatcher.none()") {
        @Override
        public boolean matches(char c) {
            return false;
        }
    };

    public abstract boolean matches(char c);

    /**
     * The index of the first matching char at or after start, or -1 when none matches.
     */
    public int indexIn(CharSequence sequence, int start) {
        for (int i = start; i < sequence.length(); i++) {
            if (matches(sequence.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A matcher that prints as its description. */
    public abstract static class NamedMatcher extends CharMatcher {
        public final String description;

        public NamedMatcher(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
