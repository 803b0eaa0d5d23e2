/*
 * Loads the sharpen preset list and serves it both as a list and by id. It reads a copy under the
 * app's internal config/sharpen directory when one exists and otherwise the bundled asset at the
 * same relative path. The instance from ins() holds the parsed list and an id-keyed SparseArray.
 * getById and getInfos each call loadInfos on first use, and isIsFinishInit reports whether a load
 * has finished.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import com.prilaren.libtemplate.bean.config.SharpenInfo;

import app.common.CommonUtils;
import app.common.PathConfig;

import gammamath.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import files.FileUtil;
import json.JsonUtil;

public class SharpenData {


    private static SharpenData sharpenData;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SharpenData ins() {
        if (sharpenData == null) {
            sharpenData = new SharpenData();
        }
        return sharpenData;
    }

    private List<SharpenInfo> templateInfos;


    private SparseArray<SharpenInfo> infoIdMap;
    private boolean isFinishInit = false;

    public SharpenInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        return infoIdMap.get(id);
    }

    public List<SharpenInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    /**
     * Each call rebuilds both the list and the id map from scratch. A parse that returns null
     * leaves an empty list, so callers can still iterate it. When entries share an id, only the
     * last one stays in the map.
     */
    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        PathConfig pathConfig = PathConfig.getInstance();
        String cnJsonPath = pathConfig.internalDir + File.separator + "config/sharpen"
                + File.separator + TemplateJsonNames.SHARPEN_JSON_NAME;
        String content;
        // The internal-storage file takes precedence over the asset, so an updated config replaces
        // the bundled one without any code change.
        if (Strings.fileExists(cnJsonPath)) {
            content = FileUtil.readString(cnJsonPath);
        } else {
            content = CommonUtils.getInstance().readShaderFromAsset("config/sharpen" + File.separator + TemplateJsonNames.SHARPEN_JSON_NAME);
        }
        templateInfos = (List<SharpenInfo>) JsonUtil.readValue(content, ArrayList.class, SharpenInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (SharpenInfo info : templateInfos) {
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
