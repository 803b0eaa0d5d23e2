/*
 * Parses the bundled tutorial/config/time_remapping.json into a static volatile list of items,
 * each holding a video name and multilingual text.
 */
package com.weltetec.garlator.entity;

import files.FileUtil;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtil;

public class TimeReMappingTutorialItem {


    public static volatile List<TimeReMappingTutorialItem> items;
    private static final String CONFIG_FILE = "tutorial/config/time_remapping.json";

    public static void loadData() {
        loadData(null);
    }

    /**
     * Replaces items on every call and falls back to an empty list when parsing returns null. It
     * then runs the callback, if one is given, on the calling thread after items is set.
     */
    public static void loadData(Runnable resCallback) {
        String json = FileUtil.readAssetText(CONFIG_FILE);
        items = (List<TimeReMappingTutorialItem>) JsonUtil.readValue(json, List.class, TimeReMappingTutorialItem.class);
        if (items == null) {
            items = new ArrayList<>();
        }
        if (resCallback != null) {
            resCallback.run();
        }
    }

    public String videoName;
    public MultLanguageText content;

}
