/*
 * Something that reports an integer priority through priority().
 */
package app.priority;

public interface Prioritized {
    int priority();
}
