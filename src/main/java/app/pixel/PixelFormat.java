/*
 * Five pixel layouts, each tagged with an integer id from 1 to 5 that getId returns.
 */
package app.pixel;

// 像素格式
public enum PixelFormat {
    PIXEL_RGB(1), // RGB,每个像素3个字节24位
    PIXEL_BGR(2), // BGR,每个像素3个字节24位
    PIXEL_GRAY(3), // GRAY,每个像素1个字节
    PIXEL_RGBA(4), // RGBA,每个像素4个字节32位
    PIXEL_BGRA(5), // BGRA,每个像素4个字节32位
    ;

    private int id;

    PixelFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
