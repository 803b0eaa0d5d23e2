/*
 * Tests that FilterGroup runs nested groups as one flat sequence, each step reading the previous
 * step's output. Recording logs "name:inputTexture" and then renders for real with a tiny fragment
 * shader, under an offscreen context set up and torn down around each test. The group holds a then
 * an inner group of b and c; updateMergedFilters and init run before any draw. Drawing before an
 * output size is set returns -1, and afterwards the log and the result are traced through
 * frameTextures.
 */
package app.gpu.group;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import android.opengl.EGLSurface;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.texture.VertexData;
import egl.EglCore;
import glfilter.BaseFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterGroupTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private EglCore eglCore;
    private EGLSurface surface;
    private final List<String> drawn = new ArrayList<>();

    private final class Recording extends BaseFilter {
        final String name;

        Recording(String name) {
            // A complete fragment shader that paints white, so super.render has a program that
            // compiles.
            super("precision mediump float;\nvoid main() { gl_FragColor = vec4(1.0); }");
            this.name = name;
        }

        @Override
        public int render(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            drawn.add(name + ":" + textureId);
            return super.render(textureId, vertexBuffer, textureBuffer);
        }
    }

    @Before
    public void makeContextCurrent() {
        eglCore = new EglCore(null, 2);
        surface = eglCore.createOffscreenSurface();
        eglCore.makeCurrent(surface);
    }

    @After
    public void releaseContext() {
        eglCore.releaseSurface(surface);
        eglCore.release();
    }

    @Test
    public void nestedFiltersRunInOrderEachOnThePreviousOutput() {
        FilterGroup inner = new FilterGroup();
        inner.filters.add(new Recording("b"));
        inner.filters.add(new Recording("c"));
        FilterGroup group = new FilterGroup();
        group.filters.add(new Recording("a"));
        group.filters.add(inner);
        // The merge comes before init; the three frame textures used below show that b and c run
        // as steps of their own.
        group.updateMergedFilters();
        group.init();

        // With no output size yet, draw returns -1 and, as the exact three-entry list below shows,
        // draws nothing.
        assertEquals(-1, group.draw(77, VertexData.vertexCoords, VertexData.textureCoords));
        group.onOutputSizeChanged(8, 8);
        int out = group.draw(77, VertexData.vertexCoords, VertexData.textureCoords);

        int[] textures = group.frameTextures;
        // The trace is: a reads 77, b reads textures[0] written by a, and c reads textures[1]
        // written by b, so the group returns textures[2].
        assertEquals(Arrays.asList("a:77", "b:" + textures[0], "c:" + textures[1]), drawn);
        assertEquals(textures[2], out);
    }
}
