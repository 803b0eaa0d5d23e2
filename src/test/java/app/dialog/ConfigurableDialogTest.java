package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.accarunit.slowmotion.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurableDialogTest {

    @Test
    public void showInflatesTheAppLayoutAtTheGivenSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurableDialog dialog = new ConfigurableDialog(activity, R.layout.dialog_res_ticket_success,
                300, 340, false, true, R.style.Dialog);
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.watchSuccessAdIKnowBtn));
        assertEquals(300, dialog.getWindow().getAttributes().width);
        assertEquals(340, dialog.getWindow().getAttributes().height);
    }
}
