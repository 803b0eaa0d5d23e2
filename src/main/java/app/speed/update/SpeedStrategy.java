package app.speed.update;

/**
 * How clip speed is applied: constant (DefaultSpeedStrategy) or along a curve (CurveSpeedStrategy).
 */
public interface SpeedStrategy {
}
