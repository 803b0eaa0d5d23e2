/*
 * Acts both as one highlight config entry, a TemplateInfoBean with jsonName and totalTime, and,
 * through the ins() instance, as the registry of all entries parsed from
 * highlight_effect_cn_4.json. getById and getInfos call the synchronized loadInfos while their
 * field is null, and loadInfos loads at most once. It gets entries from readConfigJsonContent,
 * which prefers the file at the PathConfig highlight path and falls back to the bundled asset.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import files.FileUtil;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class HighLightInfo extends TemplateInfoBean {

    private static HighLightInfo highLightInfo;

    public static final String HIGH_LIGHT_JSON_NAME = "highlight_effect_cn_4.json";

    private String jsonName;
    private List<HighLightInfo> highLightInfos;
    private SparseArray<HighLightInfo> infoIdMap;
    private float totalTime;

    private boolean isFinishInit = false;

    /**
     * Every instance built through this constructor, the registry included, gets the category
     * highlight.
     */
    public HighLightInfo() {
        setCategory("highlight");
    }

    public static HighLightInfo ins() {
        if (highLightInfo == null) {
            highLightInfo = new HighLightInfo();
        }
        return highLightInfo;
    }

    private List<HighLightInfo> readConfigJsonContent(String jsonName) {
        List<HighLightInfo> infoList;
        String configAbsolutePath = PathConfig.getInstance().getHighlightConfigPath(jsonName);
        // The file is used only when FileUtil.isFileAvailable accepts it. If it parses to null or
        // to an empty list, the bundled asset of the same name is parsed instead.
        if (FileUtil.isFileAvailable(configAbsolutePath, 0)) {
            infoList = (List<HighLightInfo>) JsonUtil.parseList(files.FileUtil.readFile(configAbsolutePath), ArrayList.class, HighLightInfo.class);
            if (infoList == null || infoList.isEmpty()) {
                infoList = (List<HighLightInfo>) JsonUtil.parseList(CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getHighlightConfigName(jsonName)), ArrayList.class, HighLightInfo.class);
            }
        } else {
            // Returns whatever the asset parse gives, which may be null.
            infoList = (List<HighLightInfo>) JsonUtil.parseList(CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getHighlightConfigName(jsonName)), ArrayList.class, HighLightInfo.class);
        }
        return infoList;
    }

    public HighLightInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        return infoIdMap.get(id);
    }

    public List<HighLightInfo> getInfos() {
        if (highLightInfos == null) {
            loadInfos();
        }
        return highLightInfos;
    }

    public synchronized void loadInfos() {
        // highLightInfos is assigned before parsing, so any later call returns here even when the
        // first load found nothing, and an empty first load stays empty.
        if (highLightInfos != null) {
            return;
        }
        highLightInfos = new ArrayList<>();
        infoIdMap = new SparseArray<>();
        List<HighLightInfo> infoList = readConfigJsonContent(HIGH_LIGHT_JSON_NAME);
        // With no entries both structures stay empty and isFinishInit remains false.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        highLightInfos.addAll(infoList);
        for (HighLightInfo info : infoList) {
            // An id repeated in the file keeps its last entry in the map; the list keeps all of
            // them.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public String getJsonName() {
        return jsonName;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
}
