/*
 * Lazily loads the 3D config entries and exposes them as a list in file order and through an
 * id-keyed SparseArray. getById and getInfos trigger loadInfos when their field is null. The JSON
 * comes from the PathConfig file path if that file exists, otherwise from the bundled asset named
 * by PathConfig.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.config.D3dInfo;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class D3dData {

    private static D3dData d3dData;

    private List<D3dInfo> templateInfos;
    private SparseArray<D3dInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static D3dData ins() {
        if (d3dData == null) {
            d3dData = new D3dData();
        }
        return d3dData;
    }

    public D3dInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Null when the id is absent.
        return infoIdMap.get(id);
    }

    public List<D3dInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getD3dConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getD3dConfigName());
        }
        // If parsing yields null the list becomes empty, and isFinishInit is still set, so true
        // does not mean any entry was found.
        templateInfos = (List<D3dInfo>) JsonUtil.parseList(json, ArrayList.class, D3dInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (D3dInfo info : templateInfos) {
            // A repeated id overwrites the earlier map entry; the list keeps both.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
