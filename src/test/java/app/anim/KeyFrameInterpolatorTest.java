/*
 * Checks KeyFrameInterpolator against hand-built key frames: the blending and clamping of array
 * values with a reused cursor, easing chosen by the start frame's func, and angles given as turns
 * plus degrees.
 */
package app.anim;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyFrameInterpolatorTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * Times are {seconds, frames}, so {1, 0} sits at 1,000,000 microseconds, and {0, 30}, at 30
     * frames a second, also at one second.
     */
    private static KeyFrameArrayBean arrayFrame(int seconds, int frames, int func, float... value) {
        KeyFrameArrayBean bean = new KeyFrameArrayBean();
        bean.setTime(new int[]{seconds, frames});
        bean.setFunc(func);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void arrayFramesBlendLinearlyAndClampAtBothEnds() {
        List<KeyFrameArrayBean> frames = Arrays.asList(
                arrayFrame(0, 0, 1, 0f, 100f),
                arrayFrame(1, 0, 1, 40f, 200f),
                arrayFrame(2, 0, 1, 40f, 0f));
        float[] out = new float[2];
        int[] cursor = {0};

        // 250,000 is a quarter of the way to the second frame: 0 + 0.25 * 40 = 10 and 100 + 0.25 *
        // 100 = 125.
        KeyFrameInterpolator.sampleArrays(out, cursor, 250000L, frames, 0);
        assertArrayEquals(new float[]{10f, 125f}, out, 1e-3f);

        // Half way from 1 s to 2 s, the first value stays at 40 and 200 falls half way to 0,
        // giving 100; the cursor now points at the segment that starts at index 1.
        KeyFrameInterpolator.sampleArrays(out, cursor, 1500000L, frames, 0);
        assertArrayEquals(new float[]{40f, 100f}, out, 1e-3f);
        assertEquals(1, cursor[0]);

        // Seeking back walks the cached index down again.
        KeyFrameInterpolator.sampleArrays(out, cursor, 500000L, frames, 0);
        assertArrayEquals(new float[]{20f, 150f}, out, 1e-3f);
        assertEquals(0, cursor[0]);

        // Past the last frame the values hold at that frame's {40, 0}, and the cursor moves to
        // index 2.
        KeyFrameInterpolator.sampleArrays(out, cursor, 5000000L, frames, 0);
        assertArrayEquals(new float[]{40f, 0f}, out, 1e-3f);
        assertEquals(2, cursor[0]);
    }

    @Test
    public void easingOfTheStartFrameShapesTheBlend() {
        KeyFrameValueBean from = new KeyFrameValueBean();
        from.setTime(new int[]{0, 0});
        from.setFunc(10);
        from.setValue(0f);
        KeyFrameValueBean to = new KeyFrameValueBean();
        to.setTime(new int[]{0, 30});
        to.setValue(1f);
        float[] out = new float[1];
        // Frame 15 of 30 is half way; the quadratic ease gives a quarter.
        KeyFrameInterpolator.sampleScalars(out, new int[]{0}, 500000L, Arrays.asList(from, to), 0);
        assertEquals(0.25f, out[0], 1e-4f);
    }

    @Test
    public void anglesCountWholeTurns() {
        // The first element counts whole turns of 360 degrees and the second adds degrees: 2 * 360
        // + 30 = 750. With no second element the result is 0.
        assertEquals(750f, KeyFrameInterpolator.decodeAngle(new float[]{2f, 30f}), 0f);
        assertEquals(0f, KeyFrameInterpolator.decodeAngle(new float[]{2f}), 0f);
    }
}
