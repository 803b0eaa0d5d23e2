/*
 * Checks VertexData.calcCropRegion, which takes a source aspect ratio and a target aspect ratio
 * and returns the centred part of the source that fills the target, as left, top, right and bottom
 * fractions between 0 and 1.
 */
package app.texture;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VertexDataTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void cropFillsAWiderTargetByCuttingTopAndBottom() {
        // 16:9 source into a target twice as wide: the middle half of the height stays.
        assertArrayEquals(new float[]{0f, 0.25f, 1f, 0.75f}, VertexData.calcCropRegion(16f / 9f, 32f / 9f), 1e-5f);
    }

    @Test
    public void cropFillsANarrowerTargetByCuttingTheSides() {
        // A 2:1 source into a 1:1 target keeps half the width, centred, so each side loses a
        // quarter: 0.25 to 0.75. Equal ratios keep the whole source.
        assertArrayEquals(new float[]{0.25f, 0f, 0.75f, 1f}, VertexData.calcCropRegion(2f, 1f), 1e-5f);
        assertArrayEquals(new float[]{0f, 0f, 1f, 1f}, VertexData.calcCropRegion(1.5f, 1.5f), 1e-5f);
    }
}
