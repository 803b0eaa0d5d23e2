/*
 * Lazily loads the new template config entries into a file-ordered list and an id-keyed
 * SparseArray. getById and getInfos each call loadInfos while their field is null. loadInfos reads
 * JSON from the PathConfig file path when that file exists and from the bundled asset named by
 * PathConfig otherwise, then fills both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.prilaren.libtemplate.bean.config.MusicvideoInfo;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class NewtemplateData {

    private static NewtemplateData newtemplateData;

    private List<NewtemplateInfo> templateInfos;
    private SparseArray<NewtemplateInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static NewtemplateData ins() {
        if (newtemplateData == null) {
            newtemplateData = new NewtemplateData();
        }
        return newtemplateData;
    }

    public NewtemplateInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Null when no entry carries the id.
        return infoIdMap.get(id);
    }

    public List<NewtemplateInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getNewTemplateConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getNewTemplateConfigName());
        }
        // A null parse result becomes an empty list, and isFinishInit is set true regardless of
        // how many entries were parsed.
        templateInfos = (List<NewtemplateInfo>) JsonUtil.parseList(json, ArrayList.class, NewtemplateInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (TemplateInfoBean bean : templateInfos) {
            boolean isMusicvideo = bean instanceof MusicvideoInfo;
        }
        for (NewtemplateInfo info : templateInfos) {
            // Later entries with an already seen id replace the earlier one in the map; the list
            // keeps all of them.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
