/*
 * Resource kinds; MediaType maps only the image, video and audio ones.
 */
package resource;

public enum ResourceType {
    MNTPAudioResource,
    MNTPDrawableResource,
    MNTPImageResource,
    MNTPVideoResource,
    MNTPShapeResource,
    MNTPTextResource,
    MNTP3DAssetResource,
    MNTPLDIResource
}
