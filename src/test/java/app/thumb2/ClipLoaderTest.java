/*
 * Loads thumbnails end to end under Robolectric. The extractor and metadata retriever shadows are
 * given one short video, a ThumbManager hands out a ClipLoader for its path, and the test collects
 * what the loader's callback delivers for a range and interval. The loading is not finished when
 * load returns, so the test both sleeps and drains the main looper until something arrives.
 */
package app.thumb2;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClipLoaderTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void thumbsComeBackForTheTimesAsked() throws Exception {
        String path = "/sdcard/thumbs.mp4";
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The extractor shadow learns one 64x36 AVC track lasting 1 s for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        // A bitmap at time 0 for the retriever shadow to return when frames are asked for.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        ThumbManager manager = new ThumbManager();
        manager.init(1, 32 * 18);
        ClipLoader loader = manager.requestByPath(path);
        List<Thumb> got = new ArrayList<>();
        loader.setCallback(got::addAll);
        // From 0 to 1 s every 250 ms gives four thumbs, at 0, 250, 500 and 750 ms, as the loop
        // below checks; the 1 s end gets none.
        loader.load(0, 1_000_000L, 250_000L);
        // Up to 100 rounds of 20 ms, about 2 s, ending as soon as the callback has delivered
        // anything.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(4, got.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i * 250_000L, got.get(i).start);
            assertNotNull(got.get(i).getBitmap());
        }
        manager.release();
    }
}
