/*
 * Lazily loads the hot template config entries into a list in file order and a SparseArray keyed
 * by id. getById and getInfos call loadInfos while their field is null. loadInfos reads a fixed
 * file under PathConfig's internalDir when it exists and otherwise the bundled asset with the same
 * relative name, then fills both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import files.FileUtil;
import json.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import app.common.CommonUtils;
import app.common.PathConfig;

public class HottemplateData {

    private static HottemplateData hottemplateData;

    private List<HottemplateInfo> templateInfos;
    private SparseArray<HottemplateInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static HottemplateData ins() {
        if (hottemplateData == null) {
            hottemplateData = new HottemplateData();
        }
        return hottemplateData;
    }

    public HottemplateInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Null when no entry has the id.
        return infoIdMap.get(id);
    }

    public List<HottemplateInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        // Recreated on every call, so a repeated loadInfos replaces the earlier entries instead of
        // adding to them.
        infoIdMap = new SparseArray<>();
        String json;
        PathConfig pathConfig = PathConfig.getInstance();
        // Built from: internalDir, separator, "config/hottemplate",
        // separator, "hot_template_3.json". The asset fallback uses the same relative name without
        // internalDir.
        String configAbsolutePath = new StringBuilder().append(pathConfig.internalDir)
                .append(File.separator).append("config/hottemplate").append(File.separator + "hot_template_3.json").toString();
        // Example: with internalDir D and separator /, the file checked is
        // D/config/hottemplate/hot_template_3.json; if it is absent, the asset
        // config/hottemplate/hot_template_3.json is read.
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset("config/hottemplate" + File.separator + "hot_template_3.json");
        }
        // A null parse result becomes an empty list; isFinishInit still turns true.
        templateInfos = (List<HottemplateInfo>) JsonUtil.parseList(json, ArrayList.class, HottemplateInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (HottemplateInfo info : templateInfos) {
            // With ids 4, 4 the map keeps the second entry under key 4, while the list keeps both.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
