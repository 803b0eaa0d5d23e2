/*
 * Lazily loads the fisheye config entries into a list in file order and a SparseArray keyed by id.
 * getById and getInfos call loadInfos while their own field is null. loadInfos takes the JSON from
 * the PathConfig file when it exists and from the bundled asset otherwise, then rebuilds both
 * structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.config.FisheyeInfo;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class FisheyeData {

    private static FisheyeData fisheyeData;

    private List<FisheyeInfo> templateInfos;
    private SparseArray<FisheyeInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static FisheyeData ins() {
        if (fisheyeData == null) {
            fisheyeData = new FisheyeData();
        }
        return fisheyeData;
    }

    public FisheyeInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Returns null for an id that no entry has.
        return infoIdMap.get(id);
    }

    public List<FisheyeInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getFishEyeConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getFishEyeConfigName());
        }
        // A null result from JsonUtil.parseList becomes an empty list, and isFinishInit still
        // turns true with no entries.
        templateInfos = (List<FisheyeInfo>) JsonUtil.parseList(json, ArrayList.class, FisheyeInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (FisheyeInfo info : templateInfos) {
            // For ids 7, 7 the map ends with one key pointing at the second entry, while the list
            // has two.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
