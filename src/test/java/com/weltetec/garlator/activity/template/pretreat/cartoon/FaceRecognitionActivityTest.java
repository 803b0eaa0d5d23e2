/*
 * Checks the face-pick screen of a cartoon template on a blank 120×160 picture. Setup opens the
 * screen with the picture's path and waits until detection has filled faceInfoList. Each test then
 * sets the faces itself and calls the result handler directly, because the fade that would hand
 * the faces on never ends while the clock stands still. The three cases cover no face, one face,
 * and a tap choosing between two faces.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dispatch3.FaceDetectedCallback;
import app.thumb.KvStore;
import task.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh screen is built in setup for each test.
     */
    private FaceRecognitionActivity activity;

    /**
     * Opens the screen as the template preview does for a cartoon template, and lets detection
     * hand on its faces (the screen's fade to them waits on the clock, which stands still).
     */
    @Before
    public void openOnAPicture() throws Exception {
        // Resets stored state so that deferred init runs from unset values.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        // The picture is written as a real PNG so the screen can decode its path.
        File picture = tmp.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class)
                .putExtra("template_info_id", 7)
                .putStringArrayListExtra("template_select_media_path_list", new ArrayList<>(Arrays.asList(picture.getPath())));
        activity = Robolectric.buildActivity(FaceRecognitionActivity.class, open).setup().get();
        // Polls up to 200 × 50 ms, about 10 s, idling the main looper so detection can post its
        // list back.
        for (int i = 0; i < 200 && activity.faceInfoList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void noFaceFoundShowsTheRetryViewWhichGoesBackToPicking() {
        // Runs the task on the test thread with an empty face list, and the screen then shows its
        // no-face layout.
        new TaskRunnable(activity, new float[1], Collections.emptyList(), 11).run();
        assertEquals(View.VISIBLE, activity.binding.noFaceLayout.getVisibility());
        activity.binding.retryButton.performClick();
        assertTrue(activity.isFinishing());
        // The result must carry edit_page_back_key set to true, which is how this test confirms
        // the screen returns to picking.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("edit_page_back_key", false));
    }

    @Test
    public void oneFaceFoundShowsStartWhichEndsWithoutTheCutoutModel() throws Exception {
        FaceInfoBean face = new FaceInfoBean();
        face.setRectF(new RectF(10, 10, 60, 70));
        // The list holds one known rect before the handler runs, so the outcome does not depend on
        // what detection found.
        activity.faceInfoList = Collections.singletonList(face);
        // onHidden is called directly, as the fade would call it when it ends.
        new FaceDetectedCallback(activity, activity.faceInfoList).onHidden();
        assertEquals(View.VISIBLE, activity.binding.tvNoFaceReSelect.getVisibility());
        assertTrue(activity.binding.llStartCartoon.isShown());

        // Start crops the face; the cutout model has not been downloaded, so the screen closes.
        activity.binding.llStartCartoon.performClick();
        // Cropping runs off the main thread. This loop idles the main looper so the finish it
        // posts can land, for up to about 10 s.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The toast is posted from the worker thread before it finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Even on this failure path, the screen shows the memory-limited text and hands back the
        // back-to-picking flag.
        assertEquals(activity.getString(R.string.memory_limited), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("edit_page_back_key", false));
    }

    @Test
    public void withTwoFacesATapPicksTheFaceUnderIt() {
        // Two rects that do not overlap: the left one spans 0–40 on both axes, and the right one
        // spans 70–110 by 100–140.
        FaceInfoBean left = new FaceInfoBean();
        left.setRectF(new RectF(0, 0, 40, 40));
        FaceInfoBean right = new FaceInfoBean();
        right.setRectF(new RectF(70, 100, 110, 140));
        activity.faceInfoList = Arrays.asList(left, right);
        new FaceDetectedCallback(activity, activity.faceInfoList).onHidden();
        // recognitionDone is set once onHidden runs, and the tap below clears it.
        assertTrue(activity.recognitionDone);

        TouchMatrixView touchView = (TouchMatrixView) activity.binding.touchView;
        // The tap is the picture point (90, 120) shifted by the screen's offsets. That point lies
        // inside the right rect and outside the left one, so the right face is picked.
        touchView.singleTouchListener.onTouchUp(new PointF(activity.offsetX + 90, activity.offsetY + 120));
        assertEquals(right, activity.faceInfo);
        assertEquals(View.VISIBLE, activity.binding.tvNoFaceReSelect.getVisibility());
        assertTrue(activity.binding.llStartCartoon.isShown());
        assertTrue(!activity.recognitionDone);
    }
}
