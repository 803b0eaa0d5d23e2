package app.player;

import app.video.VideoPlayer;

/**
 * The player of a video renderer: the source mode it was opened with, the player, the decoder
 * that seeks go to, and the callback that its SurfaceTexture's frames are reported to. A plain
 * VideoPlayer is all three.
 */
public final class PlayerWrapper {
    public final int mode;
    public final boolean useOpticalFlow;
    public final String filePath;
    public final Object player;
    public final Object callback;
    public Object decoder;

    public PlayerWrapper(int mode, boolean useOpticalFlow, String filePath) {
        this.mode = mode;
        this.useOpticalFlow = useOpticalFlow;
        this.filePath = filePath;
        VideoPlayer videoPlayer = new VideoPlayer();
        this.player = videoPlayer;
        this.callback = videoPlayer;
        this.decoder = videoPlayer;
    }
}
