package m7;

import app.speed.update.SpeedStrategy;

/**
 * Clip speed along a curve.
 */
public class CurveSpeedStrategy implements SpeedStrategy {
}
