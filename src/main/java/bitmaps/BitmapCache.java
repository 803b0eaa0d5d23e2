package bitmaps;

/**
 * Decoded bitmaps as the thumb cache keeps them.
 */
public final class BitmapCache {

    /**
     * One cached bitmap; value is the Bitmap.
     */
    public static final class BitmapHolder {
        public final Object value;

        public BitmapHolder(Object value) {
            this.value = value;
        }
    }
}
