/*
 * Drives the template preview under Robolectric through one full pick cycle. It resets the process
 * and writes the configs through TemplateSectionTest's helpers, then opens the preview for
 * template 7 and taps the handle to open the clip picker. It returns one picked image and checks
 * that face recognition opens with the template id and path. Finally it cancels face recognition
 * with the back flag and checks that the picker opens again. The reset must come before the
 * configs are written, because the config singletons are static and shared with the other tests.
 */
package com.weltetec.garlator.activity.main;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewVideoActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void tryPicksMediaThenOpensFaceRecognitionWhoseBackPicksAgain() throws Exception {
        // JUnit runs only this class's own @Before methods, so the other class's reset is called
        // here by hand.
        new TemplateSectionTest().newProcess();
        TemplateSectionTest.writeConfigs();
        // The extras that a template tap on home or on the category page gives.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewVideoActivity.class)
                .putExtra("template_info_id", 7).putExtra("template_info_category", "cartoon");
        TemplatePreviewVideoActivity preview = Robolectric.buildActivity(TemplatePreviewVideoActivity.class, open).setup().get();
        ((RelativeLayout) preview.binding.handle).performClick();
        Intent select = shadowOf(preview).getNextStartedActivity();
        assertEquals(CyvoNoSelectActivity.class.getName(), select.getComponent().getClassName());
        // One clip, the same clipNum of 1 that writeConfigs gives template 7.
        assertEquals(1, select.getIntExtra("select_clip_number", 0));

        Intent picked = new Intent()
                .putStringArrayListExtra("template_select_media_path_list", new ArrayList<>(Arrays.asList("/sdcard/face.jpg")))
                .putIntegerArrayListExtra("template_select_media_type_list", new ArrayList<>(Arrays.asList(1)));
        shadowOf(preview).receiveResult(select, Activity.RESULT_OK, picked);
        Intent face = shadowOf(preview).getNextStartedActivity();
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(7, face.getIntExtra("template_info_id", -1));
        assertEquals("/sdcard/face.jpg", face.getStringArrayListExtra("template_select_media_path_list").get(0));

        // Face recognition's result is cancelled but carries the back flag, and the preview
        // answers by starting the picker once more.
        shadowOf(preview).receiveResult(face, Activity.RESULT_CANCELED, new Intent().putExtra("edit_page_back_key", true));
        assertEquals(CyvoNoSelectActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }
}
