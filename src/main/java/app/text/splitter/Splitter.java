package app.text.splitter;

public final class Splitter {

    public interface Strategy { }


    public final Strategy strategyFactory;
    public final CharMatcher trimmer;
    public final int limit;


    public Splitter(Strategy strategyFactory) {
        this.strategyFactory = strategyFactory;
        this.trimmer = CharMatcher.NONE;
        this.limit = Integer.MAX_VALUE;
    }

    /**
     * Holds the splitting state that {@link SplitterIterator#hasNext} reads and updates
     * while computing the next part.
     */
    public static abstract class SplitterIteratorBase extends SplitterIterator<String> {
        public final CharSequence toSplit;
        public final CharMatcher trimmer;
        public final boolean omitEmpty;

        /*
         * Index in the input of the next character to examine for separators. On the first
         * invocation, this is initialized to 0. Upon reaching the end of the input, it is
         * set to -1 to indicate there is no more input.
         */
        public int offset = 0;

        /*
         * Limit for splits.
         */
        public int remaining;

        public SplitterIteratorBase(Splitter splitter, CharSequence toSplit) {
            this.trimmer = splitter.trimmer;
            this.omitEmpty = false;
            this.remaining = splitter.limit;
            this.toSplit = toSplit;
        }
    }
}
