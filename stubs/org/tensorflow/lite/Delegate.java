package org.tensorflow.lite;

/** Stand-in for TensorFlow Lite's Delegate (its runtime needs Android's native libraries). */
public interface Delegate extends AutoCloseable {
    @Override
    void close();
}
