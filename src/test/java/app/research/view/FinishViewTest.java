/*
 * Tests FinishView's exit icon, with the view set as an Activity's content. Without a listener the
 * click only makes the view INVISIBLE. With a listener set, the click also finishes the activity.
 */
package app.research.view;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void theExitIconClosesTheSurveyOnlyWithAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinishView finishView = new FinishView(activity);
        activity.setContentView(finishView);

        finishView.exitIcon.performClick();
        assertEquals(View.INVISIBLE, finishView.getVisibility());
        // With no listener the activity keeps running.
        assertFalse(activity.isFinishing());

        finishView.setVisibility(View.VISIBLE);
        // No method is overridden, so only the listener's presence changes the outcome.
        finishView.listener = new FinishView.FinishListener() {
        };
        finishView.exitIcon.performClick();
        assertEquals(View.INVISIBLE, finishView.getVisibility());
        // With a listener present, the same click hides the view and finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
