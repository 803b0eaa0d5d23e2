package com.weltetec.garlator.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.promo.BillingManager;
import app.thumb.KvStore;

/** Home and its settings overlay, drawn as a phone draws them: every control shows a shape with a word on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class HomeControlsDrawnTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private static void collectControls(View view, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        // A backdrop that fills the window closes the overlay on a tap beside it: it has no word.
        if (view.hasOnClickListeners() && view.getHeight() < view.getRootView().getHeight()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectControls(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the control's shape: its own picture or background, or else the nearest enclosing
     * one, such as the row that a title sits on. A shape covers most of it with opaque colour; a
     * word shows as pixels of a clearly other colour on that shape.
     */
    private static void assertShapeWithWord(View control) {
        String name = control.getId() == View.NO_ID ? control.toString()
                : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " takes no room", control.getWidth() > 0 && control.getHeight() > 0);
        while (control.getBackground() == null
                && !(control instanceof ImageView && ((ImageView) control).getDrawable() != null)
                && control.getParent() instanceof View) {
            control = (View) control.getParent();
        }
        assertTrue(name + " has no shape", control.getHeight() < control.getRootView().getHeight() / 2);
        Bitmap bitmap = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int opaque = 0;
        int shape = 0;
        for (int pixel : pixels) {
            if (pixel >>> 24 > 200) {
                opaque++;
                shape = pixel;
            }
        }
        assertTrue(name + " has no shape", opaque > pixels.length * 0.6);
        // The shape's colour is the one at the centre line's start, just inside its rounded edge.
        shape = bitmap.getPixel(Math.min(bitmap.getWidth() - 1, 12), bitmap.getHeight() / 2);
        int word = 0;
        for (int pixel : pixels) {
            int distance = Math.abs((pixel >> 16 & 255) - (shape >> 16 & 255))
                    + Math.abs((pixel >> 8 & 255) - (shape >> 8 & 255)) + Math.abs((pixel & 255) - (shape & 255));
            if (pixel >>> 24 > 200 && distance > 150) {
                word++;
            }
        }
        assertTrue(name + " shows no word", word > opaque * 0.01);
    }

    @Test
    public void homeAndSettingsShowEachControlAsAShapeWithItsWord() throws Exception {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        BillingManager.instance = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The VIP button's picture loads off the main thread.
        for (int i = 0; i < 100 && home.binding.billingGifView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<View> controls = new ArrayList<>();
        collectControls(home.binding.rootView, controls);
        assertTrue(controls.size() > 10);

        app.speed.update.AppUtils.lastClickTime = 0;
        home.binding.settingsIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int homeControls = controls.size();
        collectControls(home.getSettingView(), controls);
        assertTrue(controls.size() > homeControls + 10);
        for (View control : controls) {
            assertShapeWithWord(control);
        }
    }
}
