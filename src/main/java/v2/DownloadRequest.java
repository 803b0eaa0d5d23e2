package v2;

/**
 * One file to download: its address and the path it is saved to. type is the kind of download
 * that the caller asked for.
 */
public final class DownloadRequest {
    public final String url;
    public final String path;
    public final int type;

    public DownloadRequest(String url, String path, int type) {
        this.url = url;
        this.path = path;
        this.type = type;
    }
}
