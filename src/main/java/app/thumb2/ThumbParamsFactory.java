/*
 * A Supplier that creates a fresh BitmapThumbDecoder for the stored key with mode 0 on every get
 * call.
 */
package app.thumb2;

import androidx.core.util.Supplier;

import app.thumb3.BitmapThumbDecoder;

public final class ThumbParamsFactory implements Supplier {

    public final String key;

    public final int mode;

    @Override public final Object get() {
        return new BitmapThumbDecoder(key, mode);
    }

    public ThumbParamsFactory(String key) {
        this.key = key;
        mode = 0;
    }

}
