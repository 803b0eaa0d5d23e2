/*
 * Checks that VideoPlayer prepares a clip under Robolectric and feeds an optical-flow frame
 * synchronizer. Both tests set data source, surface and size before prepare and release the player
 * at the end. The first gives a plain path to the extractor shadow and waits on the synchronizer's
 * render thread before checking what it set up; the second serves a gallery content URI through a
 * test content provider whose files map back to a registered clip, then checks the key-frame times
 * gathered during prepare.
 */
package app.video;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.shadows.ExtractorShadow;
import com.weltetec.garlator.shadows.PhoneMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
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
        // The extractor shadow learns one 64x36 AVC track lasting 1 s for this path.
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
        // Posting a task to the render thread and awaiting it for up to 5 s shows the thread is
        // running before its fields are checked.
        synchronizer.renderThread.post(0, renderThreadRuns::countDown);
        assertTrue(renderThreadRuns.await(5, TimeUnit.SECONDS));
        assertNotNull(synchronizer.opticalFlow);
        assertNotNull(synchronizer.eglCore);
        assertTrue(synchronizer.isReady());
        player.release();
    }

    /**
     * The phone's video gallery, which also hands out its clips' files: here an empty file, which
     * the extractor reads as the clip.
     */
    public static class GalleryFiles extends MediaLoaderActivityTest.Gallery {
        /**
         * Every URI opens a new empty temp file, removed when the JVM exits, with the caller's
         * mode string turned into ParcelFileDescriptor flags.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("clip", ".mp4");
                file.deleteOnExit();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (IOException e) {
                // The IOException from creating the file is rethrown as the FileNotFoundException
                // that openFile may declare.
                throw new FileNotFoundException(e.getMessage());
            }
        }
    }

    @Test
    @Config(shadows = ExtractorShadow.class)
    public void aGalleryClipPreparesWithItsKeyFrames() throws Exception {
        // The provider is registered under the authority media, which the content URI below names.
        Robolectric.setupContentProvider(GalleryFiles.class, "media");
        PhoneMedia.addClip(MediaLoaderActivityTest.CLIP, 64, 36, 2_000_000L, 30);
        // Whatever descriptor and offset the extractor is given, it reads the clip registered just
        // above.
        DataSource.setFileDescriptorTransform((fd, offset) -> MediaLoaderActivityTest.CLIP);
        VideoPlayer player = new VideoPlayer();
        player.setDataSource("content://media/external/video/media/7");
        player.setSurface(new Surface(new SurfaceTexture(0)));
        player.setSize(64, 36, 1f);
        assertTrue(player.prepare());
        // The clip's key frames, one a second, in order: the probe past the last one adds nothing.
        assertEquals(Arrays.asList(0L, 1_000_000L), player.decoder.decoder.syncTimes);
        player.release();
    }
}
