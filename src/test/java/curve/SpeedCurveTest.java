/*
 * Checks how SpeedCurve converts source time to output time and back, using curves with two nodes
 * at x 0 and 1. A flat curve scales time by a single speed, and a rising curve shortens the output
 * and round-trips to within 10 ms.
 */
package curve;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeedCurveTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * A two-node curve spanning the whole clip, with y0 at the start and y1 at the end.
     */
    static SpeedCurve curve(float y0, float y1) {
        SpeedCurve curve = new SpeedCurve();
        curve.setPoints(Arrays.asList(new PointF(0f, y0), new PointF(1f, y1)));
        return curve;
    }

    @Test
    public void constantSpeedCurveScalesTime() {
        // y 0.5 plays at speed 1, y 0.75 at 5.5.
        assertEquals(500_000L, curve(0.5f, 0.5f).timeForProgress(1_000_000L, 500_000L), 2_000L);
        // One second of source at 5.5x gives about 181,818 µs of output, checked with a 2 ms
        // tolerance.
        assertEquals(1_000_000L / 5.5, curve(0.75f, 0.75f).timeForProgress(1_000_000L, 1_000_000L), 2_000L);
    }

    @Test
    public void speedCurveMapsSourceToOutputTimeAndBack() {
        SpeedCurve ramp = curve(0.5f, 0.75f);
        long srcDuration = 2_000_000L;
        // Mapping the full source duration gives the total output duration, which becomes the
        // range for the inverse mapping.
        long outDuration = ramp.timeForProgress(srcDuration, srcDuration);
        // Speeding up from 1x shortens the output.
        assertEquals(true, outDuration < srcDuration);
        for (long src : new long[]{0L, 400_000L, 1_000_000L, 1_600_000L}) {
            long out = ramp.timeForProgress(srcDuration, src);
            // At each sampled point, progressForTime undoes timeForProgress to within 10,000 µs.
            assertEquals(src, ramp.progressForTime(outDuration, out), 10_000L);
        }
    }
}
