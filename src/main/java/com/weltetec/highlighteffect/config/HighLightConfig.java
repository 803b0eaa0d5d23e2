/*
 * Keeps, for each integer effect id, the list of HighLightBin variants read from a JSON file, and
 * picks the variant whose size ratio best fits a requested ratio. highLightBinContainsId creates
 * the shared map lazily, but loadConfig writes into it without creating it, so a containment check
 * must run before the first load.
 */
package com.weltetec.highlighteffect.config;

import gammamath.Strings;

import files.FileUtil;

import json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.PathConfig;

public class HighLightConfig {

    /**
     * 根据效果id获取最适配的imgBin
     */
    public static HighLightBin getById(int id, float ratio) {
        List<HighLightBin> configs = binListMap.get(id);

        double lastRatio = -1.0;
        int index = 0;
        for (int i = 0; i < configs.size(); i++) {
            // Keeps the first bin, then switches only to a strictly closer width/height ratio. For
            // ratios 1.78, 1.33 and 1.0 and a request of 1.2, it picks index 1. An unknown id or
            // an empty list throws.
            if (lastRatio == -1.0 ||
                    Math.abs((double) configs.get(i).getGlobalSize()[0] / configs.get(i).getGlobalSize()[1] - ratio)
                            < Math.abs(lastRatio - ratio)) {
                lastRatio = (double) configs.get(i).getGlobalSize()[0] / configs.get(i).getGlobalSize()[1];
                index = i;
            }
        }

        return configs.get(index);
    }

    private static HashMap<Integer, List<HighLightBin>> binListMap;

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static boolean highLightBinContainsId(int id) {
        if (binListMap == null) {
            binListMap = new HashMap<>();
        }

        return binListMap.get(id) != null;
    }

    public static boolean loadConfig(int id, String fileName, String folderName) {
        String filePath = PathConfig.getInstance().getHighlightResFilePath(fileName, folderName);
        if (Strings.isValid(filePath)) {
            List<HighLightBin> list = (List<HighLightBin>) JsonUtil.fromJson(FileUtil.readString(filePath), ArrayList.class, HighLightBin.class);
            binListMap.put(id, list);
            HighLightBin.setConfig(list);
            return true;
        }
        return false;
    }


}
