package app.player;

import android.database.Cursor;
import android.provider.MediaStore;

import app.common.CommonUtils;
import app.video.VideoPlayer;

/**
 * The player of a video renderer: the source mode it was opened with, the player, the decoder
 * that seeks go to, and the callback that its SurfaceTexture's frames are reported to. A plain
 * VideoPlayer is all three. The test screen keeps one shared instance without a player to look up
 * media by id and album.
 */
public final class PlayerWrapper {
    public static PlayerWrapper instance;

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

    public PlayerWrapper() {
        this.mode = 0;
        this.useOpticalFlow = false;
        this.filePath = null;
        this.player = null;
        this.callback = null;
    }

    /** The path of the media with this id in the named album, or a line saying that there is none. */
    public String query(Long id, String album) {
        try (Cursor cursor = CommonUtils.appContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns._ID + "=? AND "
                        + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{String.valueOf(id), album}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "no media " + id + " in " + album;
        }
    }
}
