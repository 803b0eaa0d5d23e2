/*
 * Tests of TexQuad.setTransform, which turns a placement on a canvas into eight normalised corner
 * coordinates in `coords`, and of GLMatrix rotation and scaling about a point. Results are
 * compared with a 1e-5 tolerance.
 */
package app.render.quad;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.gl2.GLMatrix;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TexQuadTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void destinationRectIsFlippedAndNormalisedToTheCanvas() {
        TexQuad quad = new TexQuad();
        quad.setTransform(100f, 200f, 0f, 50f, 100f, 100f, 0f, 50f, 100f);
        // Every x is 0 or 1 and every y is 0.25 or 0.75, which are 50/200 and 150/200, so the
        // square covers the middle half of the 200 height.
        assertArrayEquals(new float[]{0f, 0.25f, 0f, 0.75f, 1f, 0.25f, 1f, 0.75f}, quad.coords, 1e-5f);
    }

    @Test
    public void rotationTurnsCornersAboutThePivot() {
        TexQuad quad = new TexQuad();
        // A 100x100 square centred on its pivot, turned a quarter: each corner takes its
        // neighbour's place.
        quad.setTransform(100f, 100f, 0f, 0f, 100f, 100f, 90f, 50f, 50f);
        assertArrayEquals(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f}, quad.coords, 1e-5f);
    }

    @Test
    public void matrixRotatesAndScalesAboutItsPoint() {
        float[] point = {1f, 0f, 0f, 1f};
        float[] out = new float[4];
        GLMatrix m = new GLMatrix().rotateAround(0f, 0f, 90f);
        android.opengl.Matrix.multiplyMV(out, 0, m.mat, 0, point, 0);
        // A quarter turn about the origin takes (1,0) to (0,1).
        assertArrayEquals(new float[]{0f, 1f, 0f, 1f}, out, 1e-5f);

        GLMatrix s = new GLMatrix().scaleAround(2f, 2f, 1f, 1f);
        android.opengl.Matrix.multiplyMV(out, 0, s.mat, 0, new float[]{0f, 0f, 0f, 1f}, 0);
        // Scaling by 2 about (1,1) takes the origin to 1 + 2*(0-1) = -1 on each axis.
        assertArrayEquals(new float[]{-1f, -1f, 0f, 1f}, out, 1e-5f);
    }
}
