/*
 * Tests that GL objects are created and released as pairs, with an offscreen EGL context made
 * current before each test and released after it. A filter's program is built once by
 * ensureProgram and then reused, and release leaves it no longer created. A frame buffer made with
 * a colour texture reports its size, and one static release both detaches and invalidates that
 * texture, while a zero width yields no buffer.
 */
package app.gl2;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.EGLSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gl.filter2.AntiAliasedFilter;
import egl.EglCore;

@RunWith(RobolectricTestRunner.class)
public class GlResourcesTest {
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
        eglCore.releaseSurface(surface);
        eglCore.release();
    }

    @Test
    public void filterProgramIsCreatedOnceAndReleased() {
        AntiAliasedFilter filter = new AntiAliasedFilter();
        assertTrue(filter.ensureProgram());
        int id = filter.programId;
        assertNotEquals(0, id);
        // A second ensureProgram also reports success and keeps the same id, so the program is not
        // rebuilt.
        assertTrue(filter.ensureProgram());
        assertEquals(id, filter.programId);
        filter.release();
        assertFalse(filter.isCreated());
    }

    @Test
    public void frameBufferWithTextureIsReleasedInOrder() {
        FrameBuffer fb = FrameBuffer.createWithTexture(64, 32);
        assertNotNull(fb);
        assertEquals(64, fb.getWidth());
        assertEquals(32, fb.getHeight());
        Texture texture = fb.getColorAttachment();
        assertTrue(texture.isValid());

        // A single static release clears the attachment, marks the buffer uninitialised and
        // invalidates the texture object fetched earlier.
        FrameBuffer.release(fb);
        assertNull(fb.getColorAttachment());
        assertFalse(fb.isInitialized());
        assertFalse(texture.isValid());
    }

    @Test
    public void frameBufferRefusesEmptySize() {
        // A zero width produces null rather than a buffer; callers must check for it.
        assertNull(FrameBuffer.createWithTexture(0, 32));
    }
}
