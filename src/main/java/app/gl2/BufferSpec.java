/*
 * Abstract base whose only field, stride, is always 4.
 */
package app.gl2;

public abstract class BufferSpec {
    public final int stride;
    public BufferSpec() {
        stride = 4;

    }
}
