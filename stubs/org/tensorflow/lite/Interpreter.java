package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter (its runtime needs Android's native libraries): no model runs, so
 * creating an interpreter fails as it does where the runtime cannot load.
 */
public final class Interpreter implements AutoCloseable {
    public Interpreter(ByteBuffer model, Options options) {
        throw new IllegalStateException("TensorFlow Lite runtime is not available: no model runs");
    }

    /**
     * No instance exists to reach this, as the constructor always throws; the real Interpreter
     * throws this error only once it has been closed.
     */
    public void resizeInput(int index, int[] dims) {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    public void allocateTensors() {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    public Tensor getInputTensor(int index) {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    public Tensor getOutputTensor(int index) {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    public int getOutputTensorCount() {
        throw new IllegalStateException("Interpreter has already been closed");
    }

    @Override
    public void close() {
    }

    public static class Options {
        int mNumThreads = -1;
        boolean mUseNNAPI;
        final java.util.List<Delegate> mDelegates = new java.util.ArrayList<>();

        public Options setNumThreads(int numThreads) {
            mNumThreads = numThreads;
            return this;
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            mUseNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            mDelegates.add(delegate);
            return this;
        }
    }
}
