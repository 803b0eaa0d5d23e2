/*
 * Lists a media item's kind and origin; the helpers count camera captures as their gallery kind,
 * and Audio matches none of them.
 */
package app.media;

public enum MediaSourceType {
    Video,
    Image,
    Audio,
    Camera_Video,
    Camera_Image;

    MediaSourceType() {
    }

    public boolean isImage() {
        return this == Image || this == Camera_Image;
    }

    public boolean isVideo() {
        return this == Video || this == Camera_Video;
    }

    public boolean isFromCamera() {
        return this == Camera_Video || this == Camera_Image;
    }
}
