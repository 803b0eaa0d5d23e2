package interpolation;

import app.device.VideoDecoder;
import app.render3.FrameSynchronizer;

/**
 * A decoder that fills in frames between decoded ones; its synchronizer carries the
 * interpolation mode and the RIFE model of mode 2.
 */
public abstract class InterpolatingDecoder implements VideoDecoder {
    public FrameSynchronizer synchronizer;
}
