/*
 * Drives the cartoon template end to end through Robolectric activities. faceToUpload chains
 * TemplateJobsTest's home, preview and pick helpers into the face screen, then waits with animate
 * until detection is done, and finally builds the upload screen from the intent that the face
 * screen starts. Both tests share that path. They differ only in whether an HTTP server is
 * listening on the port named in the cartoon_server_url string resource. phone() prepares the
 * device through TemplateJobsTest.phone before any activity is built.
 */
package com.weltetec.garlator.activity.main;

import static com.weltetec.garlator.activity.main.TemplateJobsTest.edit;
import static com.weltetec.garlator.activity.main.TemplateJobsTest.preview;
import static com.weltetec.garlator.activity.main.TemplateJobsTest.started;
import static com.weltetec.garlator.activity.main.TemplateJobsTest.startToHome;
import static com.weltetec.garlator.activity.main.TemplateJobsTest.tryAndPick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;

import com.accarunit.slowmotion.cn.R;
import com.sun.net.httpserver.HttpServer;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.ResourceServerRule;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.shadows.PhoneMedia;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cartoonserver.CartoonServer;

/**
 * The cartoon template's job: home's template, the picture picked for it, its face, the upload
 * screen and the cartoon server's stand-in, with the resource server's replacement served in
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonJobsTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public final ResourceServerRule server = new ResourceServerRule();

    /**
     * The folder is handed to TemplateJobsTest.phone, and JUnit deletes it after each test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void phone() throws Exception {
        TemplateJobsTest.phone(tmp);
    }

    /** As TemplateJobsTest.await, with the phone's clock running, so that animations end. */
    static void animate(BooleanSupplier done) throws InterruptedException {
        // There are at most 300 rounds of 50 ms, about 15 s, and the loop does not fail on its
        // own. It just returns, so the caller must check the condition again or use the value it
        // waited for.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // idleFor advances the main looper's clock, which runs delayed posts such as animation
            // frames. The sleep then gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Home's cartoon template on a picked picture: the face screen finds the picture's face, zooms
     * to it and shows its start button, which opens the upload screen on the face's picture.
     */
    static EditServerUploadActivity faceToUpload() throws Exception {
        // Takes the cartoon template's preview from home and picks one item; the intent started
        // next must be the face screen.
        Intent face = tryAndPick(preview(startToHome(), "cartoon"), 1);
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        FaceRecognitionActivity detection = Robolectric.buildActivity(FaceRecognitionActivity.class, face).setup().get();
        // The face detector's stand-in finds the middle of the picture.
        animate(() -> detection.faceInfo != null);
        RectF box = detection.faceInfo.getRectF();
        // The expected box is the middle half of the bitmap on both axes. For a 400×300 picture
        // that is (100, 75, 300, 225).
        assertEquals(new RectF(detection.bitmap.getWidth() / 4f, detection.bitmap.getHeight() / 4f,
                detection.bitmap.getWidth() * 3 / 4f, detection.bitmap.getHeight() * 3 / 4f), box);
        // isShown is true only when the button and each of its ancestors are visible, so a button
        // inside a hidden container fails here.
        assertTrue(detection.binding.llStartCartoon.isShown());
        detection.binding.llStartCartoon.performClick();
        Intent upload = started(detection, EditServerUploadActivity.class);
        return Robolectric.buildActivity(EditServerUploadActivity.class, upload).setup().get();
    }

    @Test
    public void aCartoonTemplatesFaceGoesThroughTheServerToTheEditor() throws Exception {
        // The server listens on the port taken from the app's own cartoon URL, so the upload
        // screen reaches it with no other setup.
        Uri address = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cartoon_server_url));
        HttpServer cartoonServer = CartoonServer.start(address.getPort());
        // The finally block stops the server even when an assertion fails, so the port is free for
        // the next test; stop(0) does not wait for open exchanges.
        try {
            EditServerUploadActivity upload = faceToUpload();
            // The upload screen must have started the editor and then finished itself; the editor
            // is built with "00:03" through TemplateJobsTest.edit.
            EditTemplateActivity editor = edit(started(upload, EditTemplateActivity.class), "00:03");
            assertTrue(upload.isFinishing());
            // The cut-out face on its 512 square went up, and the server's result came down.
            String sent = upload.uploadData.path;
            String result = editor.clipItems.get(0).resInfo.resPath;
            // The paths differ but the bytes are equal, so the editor's clip is a new file that
            // holds exactly what was uploaded.
            assertNotEquals(sent, result);
            assertArrayEquals(Files.readAllBytes(new File(sent).toPath()), Files.readAllBytes(new File(result).toPath()));
            Bitmap picture = BitmapFactory.decodeFile(result);
            assertEquals(512, picture.getWidth());
            assertEquals(512, picture.getHeight());
        } finally {
            cartoonServer.stop(0);
        }
    }

    @Test
    public void withNoCartoonServerTheUploadScreenTellsTheUserAndCloses() throws Exception {
        // No server is started here, so the upload screen's request has nothing to connect to.
        EditServerUploadActivity upload = faceToUpload();
        TemplateJobsTest.await(upload::isFinishing);
        assertTrue(upload.isFinishing());
        // The user gets the generic error toast. The result intent carries edit_page_back_key, the
        // flag that home answers by reopening a tool's picker, and no editor is started.
        assertEquals(upload.getString(R.string.something_wrong_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(upload).getResultIntent().getBooleanExtra("edit_page_back_key", false));
        assertNull(shadowOf(upload).getNextStartedActivity());
    }
}
