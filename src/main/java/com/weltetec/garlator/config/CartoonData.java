/*
 * Lazily loads the cartoon config entries and keeps them both as a list in file order and as a
 * SparseArray keyed by id. getById and getInfos each call loadInfos while their own field is still
 * null. loadInfos reads the JSON file at the PathConfig path when it exists, otherwise the bundled
 * asset named by PathConfig, and then fills both structures.
 */
package com.weltetec.garlator.config;

import android.util.SparseArray;

import gammamath.Strings;

import com.prilaren.libtemplate.bean.config.CartoonInfo;

import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;

public class CartoonData {

    private static CartoonData cartoonData;

    private List<CartoonInfo> templateInfos;
    private SparseArray<CartoonInfo> infoIdMap;

    private boolean isFinishInit = false;

    public static final int CARTOON_TYPE_ONE = 1;
    public static final int CARTOON_TYPE_TWO = 2;

    public static CartoonData ins() {
        if (cartoonData == null) {
            cartoonData = new CartoonData();
        }
        return cartoonData;
    }

    public CartoonInfo getById(int id) {
        if (infoIdMap == null) {
            loadInfos();
        }
        // Gives null when no entry carries this id.
        return infoIdMap.get(id);
    }

    public List<CartoonInfo> getInfos() {
        if (templateInfos == null) {
            loadInfos();
        }
        return templateInfos;
    }

    public void loadInfos() {
        infoIdMap = new SparseArray<>();
        String json;
        String configAbsolutePath = PathConfig.getInstance().getCartoonConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getCartoonConfigName());
        }
        // A null parse result is replaced by an empty list, so getInfos returns a list after a
        // load and isFinishInit still turns true with zero entries.
        templateInfos = (List<CartoonInfo>) JsonUtil.parseList(json, ArrayList.class, CartoonInfo.class);
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
        }
        for (CartoonInfo info : templateInfos) {
            // With duplicate ids the later entry wins: ids 3, 5, 3 leave two map keys, key 3
            // holding the third entry, while the list keeps all three.
            infoIdMap.put(info.getId(), info);
        }
        isFinishInit = true;
    }

    public boolean isIsFinishInit() {
        return isFinishInit;
    }
}
