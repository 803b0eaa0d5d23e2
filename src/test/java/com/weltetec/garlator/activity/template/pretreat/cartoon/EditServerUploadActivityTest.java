package com.weltetec.garlator.activity.template.pretreat.cartoon;

import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class EditServerUploadActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anUploadThatReachesNoServerTellsTheUserAndCloses() throws Exception {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        File face = tmp.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras that face recognition hands on once a face is chosen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditServerUploadActivity.class)
                .putExtra("imagePath", face.getPath()).putExtra("template_info_id", 7);
        EditServerUploadActivity upload = Robolectric.buildActivity(EditServerUploadActivity.class, open).setup().get();
        for (int i = 0; i < 200 && !upload.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(upload.isFinishing());
        assertEquals(upload.getString(R.string.something_wrong_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(upload).getResultIntent().getBooleanExtra("edit_page_back_key", false));
    }
}
