/*
 * Checks the home page's template columns and both ways into a template preview, using category
 * and cartoon configs written to the paths the app reads them from. Before each test, newProcess
 * drops the key-value store, reruns the app's deferred start-up and nulls the two config
 * singletons by reflection, so each test loads configs as a fresh process would. The preview test
 * reuses newProcess and writeConfigs. Templates load off the main thread, so await idles the main
 * looper until a condition holds before any views are inspected.
 */
package com.weltetec.garlator.activity.main;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.TemplateCateData;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PathConfig;
import app.thumb.KvStore;
import app.ui.TemplateColumnView;
import files.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class TemplateSectionTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** A new process after consent, whose config singletons have read nothing yet. */
    @Before
    public void newProcess() throws Exception {
        // Both are cleared before the deferred start-up runs, so it starts from the state of a
        // process that has not set them.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        // Each pair names a config class and its static singleton field; setAccessible lets the
        // null be written whatever the field's access, so later use finds no instance that has
        // already read a config.
        for (String[] single : new String[][]{{"TemplateCateData", "templateCateData"}, {"CartoonData", "cartoonData"}}) {
            Field field = Class.forName("com.weltetec.garlator.config." + single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The category and cartoon configs, where the splash's copies and downloads put them. */
    static void writeConfigs() {
        // Two categories in this order, so home builds two columns, cartoon first and extra
        // second.
        FileUtil.writeText("[{\"id\":\"cartoon\",\"name\":\"Cartoon\"},{\"id\":\"extra\",\"name\":\"Extra\"}]",
                PathConfig.getInstance().getTemplateCategoryConfigPath());
        // One template: id 7, in the cartoon category, with one clip; the tests look for this id
        // in the extras they check.
        FileUtil.writeText("[{\"id\":7,\"name\":\"toon\",\"category\":\"cartoon\",\"free\":true,\"aspect\":0.5625,"
                + "\"showVideo\":\"toon.mp4\",\"clipNum\":1,\"cartoonType\":1}]", PathConfig.getInstance().getCartoonConfigPath());
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each time, so it gives up
     * after about 10 s without failing and leaves success to the caller's assertions. The last
     * idle runs work posted just as the condition turned true.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsAColumnPerConfiguredCategoryAndNoneWithoutConfig() {
        // With the category file gone and the singleton reset, home finds no categories and adds
        // no columns.
        new File(PathConfig.getInstance().getTemplateCategoryConfigPath()).delete();
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, bare.binding.templateCategoryLayout.getChildCount());

        writeConfigs();
        // The bare home above already created the singleton, so the categories are loaded again
        // from the file just written.
        TemplateCateData.ins().loadCates();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup columns = home.binding.templateCategoryLayout;
        assertEquals(2, columns.getChildCount());
        assertEquals("Cartoon", ((TextView) home.columnMap.get("cartoon").binding.fourthView).getText().toString());
        // Columns are added in config order, so the second child is the extra column.
        assertEquals(columns.getChildAt(1), home.columnMap.get("extra"));
    }

    @Test
    public void aColumnListsItsLoadedTemplatesAndATapOpensThePreview() throws Exception {
        writeConfigs();
        // Granted before home is built, so the permission checks made during setup already see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TemplateColumnView column = home.columnMap.get("cartoon");
        // The adapter's list is filled in the background; a non-null list means loading finished.
        await(() -> column.adapter.infos != null);
        ViewGroup templates = (ViewGroup) column.binding.secondView;
        assertEquals(1, templates.getChildCount());

        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        templates.getChildAt(0).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplatePreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(7, preview.getIntExtra("template_info_id", -1));
        assertEquals("cartoon", preview.getStringExtra("template_info_category"));
    }

    @Test
    public void allButtonOpensTheCategoryPageWhoseTemplateOpensItsPreview() throws Exception {
        writeConfigs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TemplateColumnView column = home.columnMap.get("cartoon");
        // firstView is the column's button that opens its category page; idling runs any work
        // posted by the click before the started intent is read.
        column.binding.firstView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("cartoon", page.getStringExtra("template_cate_id"));

        // The home's preload of the cartoon config has finished before the page lists it.
        await(() -> CartoonData.ins().isIsFinishInit());
        TemplateCategoryPageActivity pageActivity = Robolectric.buildActivity(TemplateCategoryPageActivity.class, page).setup().get();
        // The pager's first child contains its pages; the first page holds the grid with the one
        // cartoon template.
        ViewGroup pages = (ViewGroup) pageActivity.binding.pager.getChildAt(0);
        ViewGroup grid = pages.getChildAt(0).findViewById(com.accarunit.slowmotion.cn.R.id.templateGridRV);
        // Taps closer than 800 ms count as one.
        Thread.sleep(800);
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(pageActivity).getNextStartedActivity();
        assertEquals(TemplatePreviewVideoActivity.class.getName(), preview.getComponent().getClassName());

        TemplatePreviewVideoActivity previewActivity = Robolectric.buildActivity(TemplatePreviewVideoActivity.class, preview).setup().get();
        assertEquals(7, previewActivity.template.getId());
        // The title is the category's name from the config, not its id.
        assertEquals("Cartoon", previewActivity.binding.titleLabel.getText().toString());
        assertTrue(!previewActivity.isFinishing());
    }
}
