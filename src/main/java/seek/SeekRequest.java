package seek;

/**
 * One request in a decode worker's queue: the time asked for, and whether it is a seek (true) or
 * a playback time that decoding moves forward to (false).
 */
public final class SeekRequest {
    public final long timeUs;
    public final boolean seek;

    public SeekRequest(long timeUs, boolean seek) {
        this.timeUs = timeUs;
        this.seek = seek;
    }
}
