/*
 * Media kinds of a resource, with a mapping from ResourceType and to and from an integer code. The
 * codes are IMAGE 0, VIDEO 1, AUDIO 2; both directions fall back to IMAGE, so a null type or
 * unknown code reads back as IMAGE.
 */
package resource;

public enum MediaType {
    AUDIO, // 音频资源
    IMAGE, // 图片资源
    VIDEO; // 视频资源

    public static MediaType getMediaTypeByResType(ResourceType resourceType) {
        MediaType mediaType;
        // resourceType must not be null, since switching on null throws NullPointerException.
        switch (resourceType) {
            case MNTPImageResource:
                mediaType = IMAGE;
                break;
            case MNTPVideoResource:
                mediaType = VIDEO;
                break;
            case MNTPAudioResource:
                mediaType = AUDIO;
                break;
            // Non-media resources such as drawable, text or shape map to null, which
            // mediaTypeToInteger then turns into 0.
            default:
                mediaType = null;
                break;
        }
        return mediaType;
    }

    /**
     * 媒体类型转换成整型
     */
    public static int mediaTypeToInteger(MediaType mediaType) {
        if (mediaType == null) {
            return 0;
        }
        switch (mediaType) {
            case IMAGE:
                return 0;
            case VIDEO:
                return 1;
            case AUDIO:
                return 2;
            default:
                return 0;
        }
    }


    /**
     * 整型转换成媒体类型
     */
    public static MediaType integerToMediaType(int mediaTypeInteger) {
        switch (mediaTypeInteger) {
            case 0:
                return IMAGE;
            case 1:
                return VIDEO;
            case 2:
                return AUDIO;
            default:
                return IMAGE;
        }
    }
}
