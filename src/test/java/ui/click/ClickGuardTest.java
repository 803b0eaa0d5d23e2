/*
 * Checks ClickGuard.isRapidClick. A repeat tap on the same view right after the first is flagged,
 * while taps on another view, on a CheckBox, and with null pass.
 */
package ui.click;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void aSecondTapOnTheSameViewWithinASecondIsDroppedButOtherViewsAndTogglesPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        button.setId(View.generateViewId());
        View other = new View(activity);
        other.setId(View.generateViewId());
        CheckBox toggle = new CheckBox(activity);
        toggle.setId(View.generateViewId());

        // The first tap on button is allowed.
        assertFalse(ClickGuard.isRapidClick(button));
        // An immediate second tap on the same view is flagged.
        assertTrue(ClickGuard.isRapidClick(button));
        // other has no earlier tap of its own, so it passes even right after button's taps.
        assertFalse(ClickGuard.isRapidClick(other));
        // The CheckBox is not flagged on either of two immediate taps, so each toggle gets
        // through.
        assertFalse(ClickGuard.isRapidClick(toggle));
        assertFalse(ClickGuard.isRapidClick(toggle));
        // null returns false instead of throwing.
        assertFalse(ClickGuard.isRapidClick(null));
    }
}
