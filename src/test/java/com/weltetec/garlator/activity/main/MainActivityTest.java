package com.weltetec.garlator.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void settingsButtonOpensSettingsAndItsProtocolEntry() {
        // Home opens after consent, which starts the SDKs as the splash does.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.binding.settingsIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.getSettingView().getVisibility());

        activity.getSettingView().settingBinding.protocolBtn.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
    }
}
