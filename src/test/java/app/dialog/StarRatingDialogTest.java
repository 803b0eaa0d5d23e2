/*
 * Robolectric tests of the rating prompt that the result screen shows after an export. Before each
 * test, two static fields are reset, deferred app init runs again, and a one-second 64x36 AVC
 * track is registered for a temp file path so the result screen has a video to read. openResult
 * has a plain Activity call ResultActivity.start, then builds the result screen from the intent
 * that call recorded. The tests check that four stars lead to a store view intent and end the
 * prompt, and that a closed prompt returns once while three stars only bring a thanks dialog.
 */
package app.dialog;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.result.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class StarRatingDialogTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private String video;

    @Before
    public void startApp() throws Exception {
        // Both fields are cleared before runDeferredInit so that the init starts from them unset
        // rather than from whatever an earlier test left behind.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        video = File.createTempFile("result", ".mp4").getPath();
        // KEY_DURATION is in microseconds, so the 1_000_000 set below makes the track one second
        // long; the extractor shadow then reports this track for the temp path even though the
        // file holds no real media.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[16]);
    }

    /** The result screen as an export's end opens it, with the rating allowed. */
    private ResultActivity openResult() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ResultActivity.start(editor, video, "DCIM/result.mp4", false, true, true, 4000);
        // start does not launch anything under Robolectric; it records the intent, which is handed
        // to buildActivity so the screen receives exactly the extras that start put in.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void aHighRatingLeadsToTheStoreAndIsNotAskedAgain() {
        ResultActivity result = openResult();
        StarRatingDialog dialog = result.formatDialog;
        assertTrue(dialog.isShowing());

        // Picking the fourth star selects every star up to it: the first and fourth are selected
        // and the fifth is not.
        dialog.fourthStarView.performClick();
        assertTrue(dialog.firstStarView.isSelected() && dialog.fourthStarView.isSelected());
        assertFalse(dialog.fifthStarView.isSelected());
        dialog.rateButton.performClick();

        // Rating four stars hides the prompt, opens rateDialog and never creates starDialog.
        assertFalse(dialog.isShowing());
        assertNull(result.starDialog);
        assertTrue(result.rateDialog.isShowing());
        result.rateDialog.goButton.performClick();
        // The go button's intent is recorded on the application shadow: ACTION_VIEW with data
        // ending in this app's package name.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(RuntimeEnvironment.getApplication().getPackageName()));

        // A later result screen has no prompt, so a rating that reached the store ends the asking.
        assertNull(openResult().formatDialog);
    }

    @Test
    public void aClosedPromptComesOnceMoreAndALowRatingOnlyThanks() {
        // Closing the prompt does not end it: the next result screen below still shows it.
        openResult().formatDialog.closeButton.performClick();

        ResultActivity second = openResult();
        second.formatDialog.thirdStarView.performClick();
        second.formatDialog.rateButton.performClick();
        // Three stars take the other branch, to starDialog, and rateDialog stays null.
        assertNull(second.rateDialog);
        assertTrue(second.starDialog.isShowing());
        second.starDialog.okButton.performClick();
        assertFalse(second.starDialog.isShowing());

        // After the thanks dialog the prompt is not offered again.
        assertNull(openResult().formatDialog);
    }
}
