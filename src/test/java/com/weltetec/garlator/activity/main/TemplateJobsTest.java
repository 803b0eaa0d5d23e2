package com.weltetec.garlator.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.ResourceServerRule;
import com.weltetec.garlator.activity.SplashActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.common.PathConfig;
import app.thumb.KvStore;
import app.ui.TemplateColumnView;

/**
 * The jobs that start from the resource server's templates, highlight effects and models, with
 * the server's replacement folder served in process.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public final ResourceServerRule server = new ResourceServerRule();

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A start after consent and onboarding, on a phone whose chip the music-video list supports:
     * the splash fetches the version list and each newer config, then home opens.
     */
    static MainActivity startToHome() throws Exception {
        ShadowBuild.setHardware("qcom");
        KvStore.getInstance().putBoolean("splash_accept_privacy", true);
        KvStore.getInstance().putBoolean("splash_video_showed", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PathConfig paths = PathConfig.getInstance();
        String[] configs = {paths.getTemplateCategoryConfigPath(), paths.getCartoonConfigPath(), paths.getFishEyeConfigPath(),
                paths.getD3dConfigPath(), paths.getMusicVideoConfigPath(), paths.getFxCameraConfigPath(),
                paths.getNewTemplateConfigPath(), paths.getHighlightConfigPath("highlight_effect_cn_4.json")};
        await(() -> {
            for (String config : configs) {
                if (!new File(config).exists()) {
                    return false;
                }
            }
            return true;
        });
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    @Test
    public void theStartDownloadsTheConfigsAndHomeListsTheirTemplatesTheEffectAndMusicVideos() throws Exception {
        MainActivity home = startToHome();
        ViewGroup columns = home.binding.templateCategoryLayout;
        assertEquals(5, columns.getChildCount());
        TemplateColumnView cartoon = home.columnMap.get("cartoon");
        await(() -> cartoon.adapter.infos != null);
        assertEquals(1, ((ViewGroup) cartoon.binding.secondView).getChildCount());
        assertEquals(1, home.binding.highlightTemplateView.adapter.getItemCount());
        assertEquals(View.VISIBLE, home.binding.musicvideoTemplateView.getVisibility());
        assertEquals(1, home.binding.musicvideoTemplateView.getChildCount());
    }
}
