package org.tensorflow.lite;

import java.nio.ByteBuffer;

/** Stand-in for TensorFlow Lite's Tensor (its runtime needs Android's native libraries); no interpreter makes one. */
public interface Tensor {
    int[] shape();

    ByteBuffer asReadOnlyBuffer();
}
