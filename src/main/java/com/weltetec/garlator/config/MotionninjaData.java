/*
 * Lazily loads the motionninja config entries into a file-ordered list and an id-keyed
 * SparseArray. getById and getInfos run loadInfos when their field is null. loadInfos reads from a
 * path under PathConfig's internalDir if it exists, otherwise from the bundled asset with the same
 * relative part, and then fills both structures.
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

public class MotionninjaData {

    private static MotionninjaData motionninjaData;

    private List<MotionninjaInfo> templateInfos;
    private SparseArray<MotionninjaInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static MotionninjaData ins() {
        if (motionninjaData == null) {
            motionninjaData = new MotionninjaData();
        }
        return motionninjaData;
    }

    public MotionninjaInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Null for an id not present in the map.
        return infoIdMap.get(id);
    }

    public List<MotionninjaInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        PathConfig pathConfig = PathConfig.getInstance();
        // Example: with internalDir D and separator /, this builds D/config/motionninja/, and the
        // fallback asset name is config/motionninja/. The empty-string concatenations add nothing.
        String configAbsolutePath = new StringBuilder().append(pathConfig.internalDir)
                .append(File.separator).append("config/motionninja").append("" + File.separator).toString();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset("config/motionninja" + "" + File.separator);
        }
        // A null parse result becomes an empty list, and isFinishInit is set even with zero
        // entries.
        templateInfos = (List<MotionninjaInfo>) JsonUtil.parseList(json, ArrayList.class, MotionninjaInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (MotionninjaInfo info : templateInfos) {
            // A duplicate id leaves only its last entry in the map, while the list keeps every
            // entry.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
