package app.video;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import interpolation.OfFrameVideoSynchronizer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    @Test
    public void previewSetsUpTheOpticalFlowAndTakesFrames() throws Exception {
        String path = "/sdcard/preview.mp4";
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        VideoPlayer player = new VideoPlayer();
        player.setDataSource(path);
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.setSize(64, 36, 1f);
        assertTrue(player.prepare());

        // The render thread sets up its surface with the optical flow and goes on to take the
        // preview's frames.
        OfFrameVideoSynchronizer synchronizer = player.decoder;
        CountDownLatch renderThreadRuns = new CountDownLatch(1);
        synchronizer.renderThread.post(0, renderThreadRuns::countDown);
        assertTrue(renderThreadRuns.await(5, TimeUnit.SECONDS));
        assertNotNull(synchronizer.opticalFlow);
        assertNotNull(synchronizer.eglCore);
        assertTrue(synchronizer.isReady());
        player.release();
    }
}
