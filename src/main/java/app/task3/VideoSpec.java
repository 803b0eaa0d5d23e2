/*
 * A named float array with a size that defaults to 1080 wide by 1920 high.
 */
package app.task3;

public final class VideoSpec {
    public String name;
    public float[] data;
    public int width = 1080;
    public int height = 1920;
    public VideoSpec(String name, float[] data) {
        this.name = name;
        this.data = data;
    }
}
