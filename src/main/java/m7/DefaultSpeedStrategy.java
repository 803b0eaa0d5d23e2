package m7;

import app.speed.update.SpeedStrategy;

/**
 * Constant clip speed.
 */
public class DefaultSpeedStrategy implements SpeedStrategy {
}
