package animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GammaArgbEvaluatorTest {

    @Test
    public void blendsInLinearLightAndKeepsTheEnds() {
        GammaArgbEvaluator evaluator = GammaArgbEvaluator.instance;
        int black = 0xFF000000;
        int white = 0xFFFFFFFF;
        assertEquals(black, (int) evaluator.evaluate(0f, black, white));
        assertEquals(white, (int) evaluator.evaluate(1f, black, white));
        // Halfway in linear light is 0.5, which is about 0.73 once the gamma is put back: 186.
        assertEquals(0xFFBABABA, (int) evaluator.evaluate(0.5f, black, white));
        // Alpha blends linearly: half of 0xFF is 0x80 after rounding.
        assertEquals(0x80, evaluator.evaluate(0.5f, 0x00FF0000, 0xFFFF0000) >>> 24);
    }
}
