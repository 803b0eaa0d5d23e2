package com.weltetec.basetemplateinfo;

/**
 * One template category, read from JSON: its id and the name that the category tabs show.
 */
public class TemplateCateBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
