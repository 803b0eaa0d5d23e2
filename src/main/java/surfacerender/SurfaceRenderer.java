package surfacerender;

/** What draws a preview's decoded frames onto its surface, at a size that can change. */
public interface SurfaceRenderer {

    void setSize(int width, int height);
}
