/*
 * Lazily loads the music video config entries into a list in file order and a SparseArray keyed by
 * id. Whichever of getById or getInfos first finds its field null calls loadInfos. loadInfos reads
 * the file at the PathConfig path when present and otherwise the bundled asset named by
 * PathConfig, then rebuilds both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.config.MusicvideoInfo;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class MusicvideoData {

    private static MusicvideoData musicvideoData;

    private List<MusicvideoInfo> templateInfos;
    private SparseArray<MusicvideoInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static MusicvideoData ins() {
        if (musicvideoData == null) {
            musicvideoData = new MusicvideoData();
        }
        return musicvideoData;
    }

    public MusicvideoInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Gives null when no entry has this id.
        return infoIdMap.get(id);
    }

    public List<MusicvideoInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getMusicVideoConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getMusicVideoConfigName());
        }
        // A null parse result becomes an empty list, so isFinishInit turns true even with no
        // entries.
        templateInfos = (List<MusicvideoInfo>) JsonUtil.parseList(json, ArrayList.class, MusicvideoInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (MusicvideoInfo musicvideoInfo : templateInfos) {

        }
        for (MusicvideoInfo info : templateInfos) {
            // A repeated id maps to its last entry: ids 2, 9, 2 give two keys, with 2 pointing at
            // the third entry, while the list holds all three.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
