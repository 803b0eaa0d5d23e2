/*
 * Lazily loads the cutout config entries into a list in file order plus a SparseArray keyed by id.
 * getById and getInfos call loadInfos while their field is null. loadInfos builds a fixed path
 * under PathConfig's internalDir, reads that file when it exists and otherwise reads the bundled
 * asset, and then fills both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.config.CutoutInfo;

import files.FileUtil;
import json.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import app.common.CommonUtils;
import app.common.PathConfig;

public class CutoutData {

    private static CutoutData cutoutData;

    private List<CutoutInfo> templateInfos;
    private SparseArray<CutoutInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static CutoutData ins() {
        if (cutoutData == null) {
            cutoutData = new CutoutData();
        }
        return cutoutData;
    }

    public CutoutInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        return infoIdMap.get(id);
    }

    public List<CutoutInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        // The map is recreated on every call, so calling loadInfos again replaces the earlier
        // entries instead of merging with them.
        infoIdMap = new SparseArray<>();
        String json;
        PathConfig pathConfig = PathConfig.getInstance();
        // Built from: internalDir, separator, "config/cutout", separator,
        // "cut_out_3.json". The asset fallback uses the same relative name without internalDir.
        String configAbsolutePath = new StringBuilder().append(pathConfig.internalDir)
                .append(File.separator).append("config/cutout").append(File.separator + "cut_out_3.json").toString();
        // Example: with internalDir D and separator /, the checked file is
        // D/config/cutout/cut_out_3.json and the asset read is config/cutout/cut_out_3.json.
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset("config/cutout" + File.separator + "cut_out_3.json");
        }
        // A null parse result becomes an empty list, and isFinishInit still turns true.
        templateInfos = (List<CutoutInfo>) JsonUtil.parseList(json, ArrayList.class, CutoutInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (CutoutInfo info : templateInfos) {
            // Duplicate ids keep the last entry in the map, while the list holds every parsed
            // entry.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
