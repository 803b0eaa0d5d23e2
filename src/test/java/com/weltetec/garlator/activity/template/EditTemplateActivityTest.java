/*
 * Opens the template editor on one picked PNG for a sharpen template and checks that it has
 * loaded. The test resets app state and writes a one-entry sharpen config whose id and category
 * match the launch intent's extras. It then polls the time label until the template has laid out,
 * and finally reads the first clip and the first timeline layer.
 */
package com.weltetec.garlator.activity.template;

import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.weltetec.garlator.App;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PathConfig;
import app.layer.TextureLayerModel;
import app.thumb.KvStore;
import files.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class EditTemplateActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSharpenTemplateOpensWithThePickedImageAndItsEffect() throws Exception {
        // Clears the KV store instance and its root folder before deferred init runs, so init
        // starts from unset values rather than ones left by an earlier test.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        // The static sharpenData field is private, so only reflection can reach it. It is nulled
        // before the config file is written and the screen opens.
        Field loaded = Class.forName("com.weltetec.garlator.config.SharpenData").getDeclaredField("sharpenData");
        loaded.setAccessible(true);
        loaded.set(null, null);
        // The entry's id 151 and category "sharpen" must match template_info_id and
        // template_cate_id in the intent below. Its clipNum of 1 fits the single picked image.
        FileUtil.writeText("[{\"id\":151,\"name\":\"sharp\",\"category\":\"sharpen\",\"free\":true,\"clipNum\":1}]",
                PathConfig.getInstance().internalDir + "/config/sharpen/sharpen_cn_4.json");
        // A real 64×48 PNG in a temporary folder, so the path handed to the editor exists and
        // decodes.
        File image = tmp.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // What the preview hands on from the picker for a sharpen template (request 29).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class)
                .putStringArrayListExtra("template_select_media_path_list", new ArrayList<>(Arrays.asList(image.getPath())))
                .putIntegerArrayListExtra("template_select_media_type_list", new ArrayList<>(Arrays.asList(1)))
                .putExtra("template_info_id", 151).putExtra("template_cate_id", "sharpen");
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class, open).setup().get();
        // Ready once the time label shows the template's length: 90 frames at 30 fps.
        for (int i = 0; i < 200 && !editor.binding.secondaryText.getText().toString().endsWith("/00:03"); i++) {
            // Each pass drains the main looper and then sleeps 50 ms, so background loading can
            // post back. After 200 passes, about 10 s, it gives up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse(editor.isFinishing());
        // If the wait above timed out, this exact-match check is where the test fails.
        assertEquals("00:00/00:03", editor.binding.secondaryText.getText().toString());
        assertEquals(image.getPath(), editor.clipItems.get(0).resInfo.resPath);
        assertEquals(resource.MediaType.IMAGE, editor.clipItems.get(0).resInfo.clipMediaType);
        // The first timeline layer is cast to TextureLayerModel, and its first effect is checked
        // by class name alone.
        TextureLayerModel layer = (TextureLayerModel) editor.player.timeline.layers.get(0);
        assertEquals("Type1014Effect", layer.effectList.get(0).getClass().getSimpleName());
    }
}
