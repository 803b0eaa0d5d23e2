/*
 * Matches only the comma character and passes functor on to NamedMatcher.
 */
package app.text.splitter;

public final class CommaMatcher extends CharMatcher.NamedMatcher {
    public final char before = ',';

    public CommaMatcher(String functor) {
        super(functor);
    }

    @Override
    public final boolean matches(char c) {
        return c == before;
    }
}
