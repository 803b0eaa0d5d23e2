/*
 * Pixel layouts, each with the integer id that is passed to native code, as segment does with
 * PIXEL_RGBA.
 */
package media.image;

public enum PixelFormat {

    PIXEL_RGB(1),
    PIXEL_BGR(2),
    PIXEL_GRAY(3),
    PIXEL_RGBA(4),
    PIXEL_BGRA(5);

    private int id;

    PixelFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
