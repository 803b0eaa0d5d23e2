/*
 * Tests of how a TextureLayerModel builds effects from a clip layer and keys a chroma clip.
 * DriverCalls shadows two GLES20 calls to record which uniform names are looked up and which
 * textures are bound. The first test checks the effects built from a type list; the chroma test
 * prepares and draws at time 0 and checks the returned texture and the uniforms; the last checks
 * that BlendShaderProgram binds exactly the texture it is given.
 */
package app.layer;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import app.holder.ShapeHolder;
import app.template.TemplateScene;
import shader.BlendShaderProgram;

@RunWith(RobolectricTestRunner.class)
public class TextureLayerModelTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void effectsAreBuiltByTypeInOrderAndUnknownTypesSkipped() {
        ArrayList<EffectBean> effects = new ArrayList<>();
        // Of these three types, 4242 produces no effect, so two remain, in the order given.
        for (int type : new int[]{1014, 4242, 1001}) {
            EffectBean effect = new EffectBean();
            effect.setType(type);
            effects.add(effect);
        }
        ClipLayerBean layer = new ClipLayerBean();
        layer.setEffects(effects);
        TemplateBean template = new TemplateBean();
        // The scene needs a canvas size; 16x16 keeps the buffers small.
        template.setCanvaSize(new int[]{16, 16});

        TextureLayerModel model = new TextureLayerModel(layer, new TemplateScene(template));
        assertEquals(2, model.effectList.size());
        assertEquals("Type1014Effect", model.effectList.get(0).getClass().getSimpleName());
        assertEquals("LutEffectFilter", model.effectList.get(1).getClass().getSimpleName());
    }

    /** What a phone's driver is asked: the uniform names looked up and the textures bound. */
    @Implements(GLES20.class)
    public static class DriverCalls extends ShadowGLES20 {
        /**
         * The lists are static and so outlive a single test; the bind test clears `bound` before
         * it records.
         */
        static final List<String> uniforms = new ArrayList<>();
        static final List<Integer> bound = new ArrayList<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            uniforms.add(name);
            // The list size serves as the location, so each lookup gets a distinct positive id: 1,
            // 2, 3 and so on.
            return uniforms.size();
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            // Records the texture and binds nothing.
            bound.add(texture);
        }
    }

    @Test
    @Config(shadows = DriverCalls.class)
    public void aChromaClipIsKeyedWithItsOwnColourIntoItsOwnBuffer() {
        ChromaBean chroma = new ChromaBean();
        chroma.setColor(new float[]{0f, 1f, 0f, 1f});
        ClipLayerBean layer = new ClipLayerBean();
        layer.setChroma(chroma);
        TemplateBean template = new TemplateBean();
        template.setCanvaSize(new int[]{16, 16});
        TextureLayerModel model = new TextureLayerModel(layer, new TemplateScene(template));
        ClipResBean res = new ClipResBean();
        res.setDisplaySize(new int[]{16, 16});
        res.setColor(new float[]{1f, 1f, 1f, 1f});
        ShapeHolder shape = new ShapeHolder(res);
        shape.textureId = 9;
        // texHolder is set directly to a 16x16 shape holding texture 9, so drawing needs no loaded
        // resource.
        model.texHolder = shape;

        model.prepare(0L, null);
        // prepare must run before the draw; the keyed result is the chroma buffer's texture, not
        // the clip's texture 9.
        int keyed = model.drawAndGetTexture(0L, null);
        assertEquals(model.chromaBuffer.getTextureId(), keyed);
        // The key colour and its intensity reach the chroma shader's own uniforms.
        assertTrue(DriverCalls.uniforms.containsAll(Arrays.asList("uColor", "uInfo")));
    }

    @Test
    @Config(shadows = DriverCalls.class)
    public void theExportBlendSamplesTheOverlayTextureItIsGiven() {
        // Cleared first so that only this call's binds are compared: exactly [12].
        DriverCalls.bound.clear();
        new BlendShaderProgram().bindTexture1(12);
        assertEquals(Arrays.asList(12), DriverCalls.bound);
    }
}
