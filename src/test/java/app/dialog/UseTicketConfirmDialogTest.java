/*
 * Tests of the ticket confirm dialog. Before each test, a fresh Activity shows the dialog, whose
 * listener counts calls in `confirmed`, and the shared click-time guard is zeroed. Confirm must
 * call the listener exactly once and dismiss the dialog, while close must dismiss it without any
 * call.
 */
package app.dialog;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.clicks.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class UseTicketConfirmDialogTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    private UseTicketConfirmDialog dialog;
    /**
     * Counts listener calls; JUnit makes a new test instance per test, so it starts at 0 each
     * time.
     */
    private int confirmed;

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new UseTicketConfirmDialog(activity);
        dialog.listener = () -> confirmed++;
        dialog.show();
        // The click guard compares against the last click of any earlier test.
        AppUtils.lastClickTime = 0;
    }

    @Test
    public void showsTheMessageAndConfirmTellsTheListener() {
        // The three string parts with the icon placeholder between the second and third.
        assertEquals("Use 1 ticket photo1 to unlock this item?", dialog.contentTV.getText().toString());

        dialog.confirmBtn.performClick();

        // One click gives exactly one listener call, and confirming also dismisses the dialog.
        assertEquals(1, confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeOnlyDismisses() {
        assertTrue(dialog.isShowing());

        dialog.closeBtn.performClick();

        // The count stays 0, so close never reaches the listener.
        assertEquals(0, confirmed);
        assertFalse(dialog.isShowing());
    }
}
