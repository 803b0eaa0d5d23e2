package app.layer;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.template.TemplateScene;

@RunWith(RobolectricTestRunner.class)
public class TextureLayerModelTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void effectsAreBuiltByTypeInOrderAndUnknownTypesSkipped() {
        ArrayList<EffectBean> effects = new ArrayList<>();
        for (int type : new int[]{1014, 4242, 1001}) {
            EffectBean effect = new EffectBean();
            effect.setType(type);
            effects.add(effect);
        }
        ClipLayerBean layer = new ClipLayerBean();
        layer.setEffects(effects);
        TemplateBean template = new TemplateBean();
        template.setCanvaSize(new int[]{16, 16});

        TextureLayerModel model = new TextureLayerModel(layer, new TemplateScene(template));
        assertEquals(2, model.effectList.size());
        assertEquals("Type1014Effect", model.effectList.get(0).getClass().getSimpleName());
        assertEquals("LutEffectFilter", model.effectList.get(1).getClass().getSimpleName());
    }
}
