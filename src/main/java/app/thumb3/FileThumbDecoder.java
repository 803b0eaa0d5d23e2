package app.thumb3;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

public final class FileThumbDecoder extends BaseThumbExtractor {
    public FileThumbDecoder(String path) {
        // RGB_565 uses two bytes per pixel, half the memory of ARGB_8888.
        super(new SimpleFFThumbDecoder(path), Bitmap.Config.RGB_565);
    }
}
