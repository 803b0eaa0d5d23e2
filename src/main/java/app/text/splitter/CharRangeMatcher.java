/*
 * Matches any char in the inclusive range from before to after; when before is greater than after,
 * nothing matches.
 */
package app.text.splitter;

public final class CharRangeMatcher extends CharMatcher.NamedMatcher {
    public final char before;
    public final char after;

    public CharRangeMatcher(String functor, char before, char after) {
        super(functor);
        this.before = before;
        this.after = after;
    }

    @Override
    public final boolean matches(char c) {
        return before <= c && c <= after;
    }
}
