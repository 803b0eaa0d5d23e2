/*
 * Builds an OkSeekBar from a Robolectric attribute set holding four custom attributes, and checks
 * that the constructor copies each one into its public fields and that the colour also reaches the
 * text paint.
 */
package com.weltetec.garlator.activity.template.views;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;

import com.accarunit.slowmotion.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class OkSeekBarTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void readsTheLabelAndBarSettingsFromItsXml() {
        // The app sets this when it starts; the seek bar's dp sizes read it.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // Sizes are written in px, which is not scaled by display density, so "30px" and "12px"
        // read back as 30f and 12f.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.okSbEnableText, "true")
                .addAttribute(R.attr.okSbFontColor, "#FFFF0000")
                .addAttribute(R.attr.okSbHeight, "30px")
                .addAttribute(R.attr.okSbTextSize, "12px")
                .build();

        OkSeekBar seekBar = new OkSeekBar(RuntimeEnvironment.getApplication(), attrs);

        assertTrue(seekBar.textEnabled);
        // The colour string "#FFFF0000" parses to the ARGB int 0xFFFF0000.
        assertEquals(0xFFFF0000, seekBar.textColor);
        assertEquals(30f, seekBar.barHeight, 0f);
        assertEquals(12f, seekBar.textSize, 0f);
        // Checks that the label paint gets the colour too, so the colour is not held only in the
        // field.
        assertEquals(0xFFFF0000, seekBar.textPaint.getColor());
    }
}
