package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

/** Stand-in for TensorFlow Lite's GpuDelegate (its runtime needs Android's native libraries): holds nothing to free. */
public class GpuDelegate implements Delegate {
    @Override
    public void close() {
    }
}
