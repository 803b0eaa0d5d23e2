/*
 * Declares the lifecycle a layer goes through: seek, prepare, rewind, advance, update, draw and
 * release. Several of these steps take a Semaphore for signalling.
 */
package app.layer;

import gl.template.Template3DFilter;

import java.util.concurrent.Semaphore;

public interface LayerRenderer {

    int getLayerType();

    float[] getPositions();

    void seek(long targetUs);

    void prepare(long targetUs, Semaphore gate);

    void rewind(long targetUs, Semaphore doneSignal);

    void advance(long targetUs);

    void update(long targetUs);

    void draw(Template3DFilter overlay, long targetUs, Semaphore signal);

    void release();
}
