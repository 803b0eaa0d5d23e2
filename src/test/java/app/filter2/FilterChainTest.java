/*
 * Tests of ViewportFilter's filter chain and of BaseFilter's viewport fitting, each run with an
 * offscreen EGL context made current beforehand and released afterwards. Recording extends
 * BaseFilter and, instead of drawing, logs its name and input texture ids into `drawn`, so the
 * order and wiring of a chain can be read back as strings. One test builds blur → blend → out
 * inside an effect limited to frames 30–60 and checks the log and the returned texture. Others
 * check that a second bitmap replaces the first, and the centred aspect-fit rectangle.
 */
package app.filter2;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.EGLSurface;

import com.prilaren.libtemplate.bean.effect.EffectBean;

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
import viewport.ViewportFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private EglCore eglCore;
    private EGLSurface surface;
    private final List<String> drawn = new ArrayList<>();

    /**
     * Logs one entry per draw in the form "name:tex0:tex1…", with one id for each of the
     * inputCount inputs given to the constructor.
     */
    private final class Recording extends BaseFilter {
        final String name;

        Recording(String name, int inputs) {
            super(inputs, "none.glsl");
            this.name = name;
        }

        @Override
        public void onDraw() {
            StringBuilder line = new StringBuilder(name);
            for (int i = 0; i < inputCount; i++) {
                line.append(':').append(getTexture(i));
            }
            drawn.add(line.toString());
        }
    }

    @Before
    public void makeContextCurrent() {
        eglCore = new EglCore(null, 2);
        // The filters make GL calls, which need a current context; an offscreen surface is enough
        // because nothing is shown.
        surface = eglCore.createOffscreenSurface();
        eglCore.makeCurrent(surface);
    }

    @After
    public void releaseContext() {
        // Teardown runs in reverse order of setup: the surface is released before the core that
        // owns it.
        eglCore.releaseSurface(surface);
        eglCore.release();
    }

    @Test
    public void theChainDrawsInOrderEachFilterOnItsInputAndOnlyInsideTheEffectsTime() {
        ViewportFilter effect = new ViewportFilter(new Viewport());
        EffectBean bean = new EffectBean();
        bean.setStartFrame(30);
        bean.setEndFrame(60);
        effect.setEffect(bean);

        Recording blur = new Recording("blur", 1);
        Recording blend = new Recording("blend", 2);
        Recording out = new Recording("out", 1);
        // Blend's first input is fixed to texture 5, so only its second slot is fed from the
        // chain.
        blend.setInput(0, 5);
        // The frame goes into blur; blur's output is blend's second input; blend feeds the output.
        effect.chain.startExtraChain(blur).appendFilterWithParam(blend, 1).appendFilter(out);
        // Setting out as the output filter is what lets setSize below reach its viewportRect.
        effect.chain.outputFilter = out;

        effect.setSize(320, 180);
        // The effect's 320x180 size becomes out's full viewport starting at the origin.
        assertEquals(new Rect(0, 0, 320, 180), out.viewportRect);
        effect.setReadySemaphore(null);

        // Before the effect starts the frame passes through untouched.
        assertEquals(77, effect.renderFrame(77, 0L));
        assertTrue(drawn.isEmpty());

        // Time 1_500_000 falls inside the 30–60 frame range, so this call runs the whole chain.
        int result = effect.renderFrame(77, 1_500_000L);
        int blurOut = blur.textureIds[0];
        int blendOut = blend.textureIds[0];
        // The trace is: blur reads frame 77; blend reads 5 and blur's output; out reads blend's
        // output. The effect then returns its own textureId, not 77.
        assertEquals(Arrays.asList("blur:77", "blend:5:" + blurOut, "out:" + blendOut), drawn);
        assertNotEquals(77, result);
        assertEquals(effect.textureId, result);

        effect.release();
        // Releasing the effect empties the chain's list of chains.
        assertTrue(effect.chain.chains.isEmpty());
    }

    @Test
    public void aNewSecondImageReplacesTheOldOneAndIsUploadedOnTheNextDraw() {
        ViewportFilter effect = new ViewportFilter(new Viewport());
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        effect.pixelFilter.updateBitmap(first);
        effect.pixelFilter.updateBitmap(second);
        // Passing a second bitmap recycles the first and keeps only the new one.
        assertTrue(first.isRecycled());
        assertEquals(second, effect.pixelFilter.bitmap);

        effect.pixelFilter.render(77, VertexData.vertexCoords, VertexData.textureCoords);
        // The upload happens during render, after which textureId is no longer -1.
        assertNotEquals(-1, effect.pixelFilter.textureId);
    }

    @Test
    public void viewportFitsTheTargetAspectCentred() {
        BaseFilter filter = new BaseFilter("none.glsl");
        // Fitting 16:9 into 400x400 gives a height of 400*9/16 = 225 and a top of (400-225)/2 =
        // 87.5, cut to 87, so the bottom is 87+225 = 312.
        filter.computeViewport(400, 400, 16, 9);
        assertEquals(new Rect(0, 87, 400, 312), filter.viewportRect);
        // Fitting 1:1 into 400x100 gives a width of 100 and a left of (400-100)/2 = 150, so the
        // rectangle spans 150 to 250.
        filter.computeViewport(400, 100, 1, 1);
        assertEquals(new Rect(150, 0, 250, 100), filter.viewportRect);
    }
}
