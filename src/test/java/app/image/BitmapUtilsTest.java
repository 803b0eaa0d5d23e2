/*
 * Tests of BitmapUtils run with native graphics so that pixels and PNG encoding and decoding are
 * real. flipVertical must swap the rows and recycle its source, and loadOrientedBitmap must scale
 * a saved image down to the size it is given.
 */
package app.image;

import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flipVerticalMovesTopRowToBottomAndRecyclesSource() {
        Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        // In a 2x2 bitmap, (0,0) is the top row and (0,1) the bottom row, so a vertical flip swaps
        // red and blue.
        src.setPixel(0, 1, Color.BLUE);
        Bitmap out = BitmapUtils.flipVertical(src);
        assertEquals(Color.BLUE, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(0, 1));
        // The source is recycled, so callers must not use it after the flip.
        assertTrue(src.isRecycled());
    }

    @Test
    public void loadOrientedBitmapSamplesDownToMaxSize() throws Exception {
        Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File f = tmp.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = BitmapUtils.loadOrientedBitmap(f.getPath(), 100);
        // A 400x300 image with a limit of 100 comes out 133x100: the shorter side, 300, drops to
        // 100 and the width scales to 400*100/300 = 133.3, cut to 133.
        assertEquals(133, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
    }
}
