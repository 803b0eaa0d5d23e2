/*
 * Lazily loads the fxcamera config entries into a file-ordered list and an id-keyed SparseArray.
 * The first getById or getInfos call that finds its field null runs loadInfos. loadInfos prefers
 * the file at the PathConfig path, falls back to the bundled asset named by PathConfig, and fills
 * both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class FxcameraData {

    private static FxcameraData fxcameraData;

    private List<FxcameraInfo> templateInfos;
    private SparseArray<FxcameraInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static FxcameraData ins() {
        if (fxcameraData == null) {
            fxcameraData = new FxcameraData();
        }
        return fxcameraData;
    }

    public FxcameraInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Null if no loaded entry has this id.
        return infoIdMap.get(id);
    }

    public List<FxcameraInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getFxCameraConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getFxCameraConfigName());
        }
        // A null parse result is turned into an empty list; isFinishInit is set whether or not
        // entries were found.
        templateInfos = (List<FxcameraInfo>) JsonUtil.parseList(json, ArrayList.class, FxcameraInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (FxcameraInfo info : templateInfos) {
            // Later duplicates replace earlier ones in the map only; the list keeps all of them.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
