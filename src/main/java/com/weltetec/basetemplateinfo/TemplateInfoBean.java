package com.weltetec.basetemplateinfo;

/**
 * One template of a category's config list, read from JSON. The preview file names and the
 * resource zip name are resolved against the category's folders by PathConfig.
 */
public class TemplateInfoBean {

    private int id;
    private String name;
    private String category;
    private String previewImage;
    private String previewGif;
    private String showVideo;
    private String resZipName;
    private boolean free;
    // Width over height of the show video
    private float aspect;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public String getPreviewGif() {
        return previewGif;
    }

    public String getShowVideo() {
        return showVideo;
    }

    public String getResZipName() {
        return resZipName;
    }

    public boolean isFree() {
        return free;
    }

    public float getAspect() {
        return aspect;
    }
}
