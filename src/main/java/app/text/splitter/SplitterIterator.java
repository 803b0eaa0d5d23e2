/*
 * Produces the parts of a split lazily, one at a time. hasNext computes the next part and caches
 * it in next, and next() hands it out and resets the state so the following hasNext computes
 * again. The computation works only on a SplitIterator, reading its offset, remaining count,
 * trimmer and its strategy's matcher; any other subclass makes the casts throw ClassCastException.
 */
package app.text.splitter;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class SplitterIterator<T> implements Iterator<T> {
    public T next;
    // 1 = ready, 2 = not ready, 3 = done, 4 = computing (left set if computing fails)
    public int state = 2;

    @Override
    public final boolean hasNext() {
        // State 4 here means hasNext was re-entered during a computation, or an earlier
        // computation threw.
        if (!(state != 4)) {
            throw new IllegalStateException();
        }
        switch (state) {
            case 1:
                return true;
            case 3:
                return false;
            default:
            {
                state = 4;


                    Splitter.SplitterIteratorBase iter = (Splitter.SplitterIteratorBase) this;

                    int start = iter.offset;
                    String result;
                    while (true) {
                        if (iter.offset == -1) {
                            state = 3;
                            result = null;
                            break;
                        }
                        // Example: for "a,b" with a comma matcher, the first pass finds end 1,
                        // sets offset to 2 and yields "a". The next pass finds no comma, takes end
                        // 3, sets offset to -1 and yields "b". The third pass sees -1 and
                        // finishes.
                        int end = ((SplitIterator) iter).owner.matcher.indexIn(iter.toSplit, iter.offset);
                        if (end == -1)  {
                            end = iter.toSplit.length();
                            iter.offset = -1;
                        } else {
                            iter.offset = end + 1;
                        }
                        int separatorStart = end;
                        int separatorEnd = iter.offset;

                        // The separator ends where this part starts, so skip one char and retry,
                        // ending the input if that moves past the last char.
                        if (separatorEnd == start) {
                            iter.offset++;
                            if (iter.offset >= iter.toSplit.length()) {
                                iter.offset = -1;
                            }
                            continue;
                        }

                        // Both trims narrow only the current part. omitEmpty is always false from
                        // SplitterIteratorBase, so empty parts are returned.
                        while (start < separatorStart && iter.trimmer.matches(iter.toSplit.charAt(start))) {
                            start++;
                        }
                        while (separatorStart > start && iter.trimmer.matches(iter.toSplit.charAt(separatorStart - 1))) {
                            separatorStart--;
                        }

                        if (iter.omitEmpty && start == separatorStart) {
                            start = iter.offset;
                            continue;
                        }

                        // The last part allowed by the limit takes all remaining input. With
                        // remaining 2 on "a,b,c", the first part is "a" and the second is "b,c".
                        if (iter.remaining == 1) {
                            separatorStart = iter.toSplit.length();
                            iter.offset = -1;
                            while (separatorStart > start && iter.trimmer.matches(iter.toSplit.charAt(separatorStart - 1))) {
                                separatorStart--;
                            }
                        } else {
                            iter.remaining--;
                        }

                        result = iter.toSplit.subSequence(start, separatorStart).toString();
                        break;
                    }
                    next = (T) result;

                if (state != 3) {
                    state = 1;
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clears the cached part so it is not held after being handed out.
        state = 2;
        T result = next;
        next = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
