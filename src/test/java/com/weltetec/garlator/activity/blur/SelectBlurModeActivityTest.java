package com.weltetec.garlator.activity.blur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.clicks.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectBlurModeActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Before
    public void setUp() {
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
    }

    @Test
    public void homeButtonOpensTheBlurModeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.binding.motionBlurButton.performClick();
        // The card's animation plays before the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectBlurModeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void basicModeHandsThePickedClipToTheBasicEditor() {
        SelectBlurModeActivity activity = Robolectric.buildActivity(SelectBlurModeActivity.class).setup().get();
        activity.binding.basicMbBtn.performClick();
        // The user's next tap comes later than the double-tap guard.
        AppUtils.lastClickTime = 0;
        activity.binding.selectBtn.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent().putExtra("media_path", new String[]{"/sdcard/DCIM/blur.mp4"});
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicBlurActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/blur.mp4", next.getStringArrayExtra("media_path")[0]);
    }
}
