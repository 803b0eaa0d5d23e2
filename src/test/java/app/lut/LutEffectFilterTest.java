/*
 * Tests that LutEffectFilter loads a template's LUT image through TextureManager and draws only
 * inside its frame range. Setup sets the app context and shader utility, makes an offscreen
 * context current, and starts TextureManager on it, waiting up to five seconds on a latch. The
 * test writes a blank 64x64 PNG where the resolver looks, waits until the filter's texture is
 * ready, then checks a pass-through before the range, a drawn frame inside it, and release.
 * Teardown releases the manager before the surface and the core.
 */
package app.lut;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.CommonUtils;
import app.texture.TextureManager;
import egl.EglCore;
import config.ResourcePathResolver;

@RunWith(RobolectricTestRunner.class)
public class LutEffectFilterTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private EglCore eglCore;
    private EGLSurface surface;

    @Before
    public void makeContextCurrent() throws Exception {
        // Both must be set before any filter is made, which is why they come ahead of the context
        // setup.
        CommonUtils.appContext = RuntimeEnvironment.getApplication();
        EncryptShaderUtil.instance.init(RuntimeEnvironment.getApplication());
        eglCore = new EglCore(null, 2);
        surface = eglCore.createOffscreenSurface();
        eglCore.makeCurrent(surface);
        // The template player starts the texture loader on its own context.
        CountDownLatch ready = new CountDownLatch(1);
        TextureManager.InstanceHolder.instance.init(eglCore, ready);
        assertTrue(ready.await(5, TimeUnit.SECONDS));
    }

    @After
    public void releaseContext() {
        // The manager is released while the context still exists, before the surface and the core.
        TextureManager.InstanceHolder.instance.release(null);
        eglCore.releaseSurface(surface);
        eglCore.release();
    }

    @Test
    public void theTemplatesLutIsLoadedAndDrawnOnlyInsideTheEffectsTime() throws Exception {
        ResourcePathResolver.category = "template";
        ResourcePathResolver.name = "t1";
        // The resolver's static category and name choose the folder, so the bare "lut.png" in the
        // effect's params resolves to this same file.
        File lut = new File(ResourcePathResolver.resolve("lut.png"));
        lut.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lut)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EffectBean bean = new EffectBean();
        bean.setStartFrame(30);
        bean.setEndFrame(60);
        bean.setStringParams(new String[]{"lut.png"});

        LutEffectFilter filter = new LutEffectFilter();
        filter.setEffect(bean);
        filter.setSize(32, 32);
        Semaphore ready = new Semaphore(filter.getTextureId());
        filter.setReadySemaphore(ready);
        // The layer waits for its effects' textures before it draws.
        assertTrue(ready.tryAcquire(5, TimeUnit.SECONDS));
        // Once ready, the manager holds a texture under the file's full path.
        assertTrue(TextureManager.InstanceHolder.instance.getTextureId(lut.getPath()) > 0);

        // At time 0, before frame 30, the input 77 comes back untouched; at 1_500_000 the filter
        // draws into its frame buffer and returns that texture.
        assertEquals(77, filter.renderFrame(77, 0L));
        int out = filter.renderFrame(77, 1_500_000L);
        assertNotEquals(77, out);
        assertEquals(filter.frameBuffer.getTextureId(), out);
        filter.release();
        // Release resets programId to 0.
        assertEquals(0, filter.programId);
    }
}
