/*
 * Ties a split iterator to a SplitterStrategy, whose matcher SplitterIterator.hasNext uses to find
 * separators.
 */
package app.text.splitter;

public final class SplitIterator extends Splitter.SplitterIteratorBase {
    public final SplitterStrategy owner;

    public SplitIterator(SplitterStrategy strategy, Splitter splitter, CharSequence toSplit) {
        super(splitter, toSplit);
        this.owner = strategy;
    }
}
