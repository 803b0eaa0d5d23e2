package app.text.splitter;

public final class SplitterStrategy implements Splitter.Strategy {
    public final CharMatcher matcher;

    public SplitterStrategy(CharMatcher matcher) {
        this.matcher = matcher;
    }
}
