/*
 * Tests FrameBufferPool against a real offscreen EGL context, made current before each test and
 * released after it, so GL objects can be created. Pooled targets are matched by exact width and
 * height. Free buffers beyond the byte capacity are released oldest first.
 */
package render;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.EGLSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gl2.RenderTarget;
import egl.EglCore;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferPoolTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private EglCore eglCore;
    private EGLSurface surface;

    @Before
    public void makeContextCurrent() {
        eglCore = new EglCore(null, 2);
        surface = eglCore.createOffscreenSurface();
        eglCore.makeCurrent(surface);
    }

    @After
    public void releaseContext() {
        // The surface is released before the core it was created from.
        eglCore.releaseSurface(surface);
        eglCore.release();
    }

    @Test
    public void recycledBufferIsReusedForTheSameSizeOnly() {
        FrameBufferPool pool = new FrameBufferPool();
        // One megabyte is far above a 16x8 buffer's 512 bytes, so capacity evicts nothing in this
        // test.
        pool.setCapacity(1024 * 1024);
        RenderTarget a = pool.obtain(16, 8, "a");
        pool.recycle(a);
        // 8x16 has the same area but swapped dimensions, so it does not match and a new target is
        // made, leaving a still free.
        assertNotSame(a, pool.obtain(8, 16, "other size"));
        // The free 16x8 target comes back as the same object.
        assertSame(a, pool.obtain(16, 8, "same size"));
    }

    @Test
    public void buffersPastTheCapacityAreReleasedOldestFirst() {
        FrameBufferPool pool = new FrameBufferPool();
        // Room for two free 16x16 buffers (1024 bytes each).
        pool.setCapacity(2048);
        RenderTarget first = pool.obtain(16, 16, "1");
        RenderTarget second = pool.obtain(16, 16, "2");
        RenderTarget third = pool.obtain(16, 16, "3");
        pool.recycle(first);
        pool.recycle(second);
        pool.recycle(third);
        // At 4 bytes per pixel, 16x16 is 1024 bytes. The third recycle would bring free bytes to
        // 3072, so the oldest buffer, first, is released to get back within 2048.
        assertFalse(first.isInitialized());
        assertTrue(second.isInitialized());
        assertTrue(third.isInitialized());
        // curSize ends at the bytes of the two buffers kept, 2 × 1024.
        assertEquals(2048, pool.curSize);
    }
}
