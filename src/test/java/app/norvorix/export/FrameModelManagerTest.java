/*
 * Tests that FrameModelManager keeps the source metadata as its original and stores converted
 * frame-rate models under a FrameRateKey. Choosing a non-original currentKey makes the manager
 * non-original and returns the model added first for that key. The source metadata is still
 * returned as the current metadata.
 */
package app.norvorix.export;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import media.MediaMetadata;
import media.MediaType;

@RunWith(RobolectricTestRunner.class)
public class FrameModelManagerTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void convertedRatesKeepTheirFirstModelBesideTheSource() {
        MediaMetadata source = new MediaMetadata(MediaType.VIDEO, "/sdcard/source.mp4", "/sdcard/source.mp4", 0);
        FrameModelManager manager = new FrameModelManager(source);
        // A source without a readable rate is handled as 30 fps.
        assertEquals(30, manager.originalKey.rate);
        assertTrue(manager.isOriginal());

        MediaMetadata first = new MediaMetadata(MediaType.VIDEO, "/sdcard/first.mp4", "/sdcard/first.mp4", 0);
        MediaMetadata second = new MediaMetadata(MediaType.VIDEO, "/sdcard/second.mp4", "/sdcard/second.mp4", 0);
        FrameRateKey key = new FrameRateKey(60, true);
        manager.addModel(first, key, -1);
        // A second model under the same key does not replace the first: getCurrentModel below
        // still returns first.
        manager.addModel(second, key, -1);
        // currentKey is set directly, and that alone moves the manager off the original.
        manager.currentKey = key;

        assertSame(first, manager.getCurrentModel().getMediaMetadata());
        assertFalse(manager.isOriginal());
        // The source stays what estimates and exports start from.
        assertSame(source, manager.getCurrentMetadata());
    }
}
