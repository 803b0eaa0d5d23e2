package com.weltetec.garlator.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.ResourceServerRule;
import com.weltetec.garlator.activity.billing.BillingAActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.common.PathConfig;
import app.ui.TemplateColumnView;

/**
 * The resource server lists a paid template beside each free one; a phone that has bought
 * nothing meets the paywall when it tries one.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidTemplateTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public final ResourceServerRule server = new ResourceServerRule();

    @Test
    public void aPaidTemplateFromHomeOpensThePaywallAndStaysLockedWhenItCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = TemplateJobsTest.startToHome();
        TemplateColumnView column = home.columnMap.get("fisheye");
        TemplateJobsTest.await(() -> column.adapter.infos != null);
        ViewGroup templates = (ViewGroup) column.binding.secondView;
        assertEquals(2, templates.getChildCount());
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        templates.getChildAt(1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        TemplatePreviewVideoActivity preview = Robolectric.buildActivity(TemplatePreviewVideoActivity.class, open).setup().get();
        TemplateInfoBean paid = preview.templates.get(preview.currentPosition);
        assertEquals("bulgepro", paid.getName());
        assertFalse(paid.isFree());
        // The preview shows its unlock tip.
        assertEquals(View.VISIBLE, preview.binding.container.getVisibility());

        // Trying it opens the paywall that the start's billing group names (A), told which
        // template it came from, instead of the download.
        preview.binding.handle.performClick();
        Intent paywall = TemplateJobsTest.started(preview, BillingAActivity.class);
        assertEquals("template", paywall.getStringExtra("input_key_enter_from_function"));
        assertEquals("bulgepro", paywall.getStringExtra("input_key_enter_from_template_name"));
        assertEquals("fisheye", paywall.getStringExtra("input_key_enter_from_template_cate"));
        BillingAActivity billing = Robolectric.buildActivity(BillingAActivity.class, paywall).setup().get();
        assertFalse(billing.isFinishing());

        // Closed unpaid, the paywall leaves the template locked and its package not downloaded.
        Thread.sleep(800);
        billing.binding.closeButton.performClick();
        assertTrue(billing.isFinishing());
        shadowOf(preview).receiveResult(paywall, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertFalse(preview.isTemplateUnlocked(paid));
        assertEquals(View.VISIBLE, preview.binding.container.getVisibility());
        assertFalse(new File(PathConfig.getInstance().getFormatOutputPath("fisheye", "res", "bulgepro")).exists());
    }
}
