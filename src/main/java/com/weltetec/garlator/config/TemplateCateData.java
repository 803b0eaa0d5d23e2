package com.weltetec.garlator.config;

import com.weltetec.basetemplateinfo.TemplateCateBean;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.PathConfig;
import files.FileUtil;
import gammamath.Strings;
import json.JsonUtil;

/**
 * The template categories that the home screen shows as columns, read from the category config.
 * It prefers the downloaded PathConfig file, else the bundled asset.
 */
public class TemplateCateData {

    private static TemplateCateData templateCateData;

    private List<TemplateCateBean> cates;

    public static TemplateCateData ins() {
        if (templateCateData == null) {
            templateCateData = new TemplateCateData();
        }
        return templateCateData;
    }

    public List<TemplateCateBean> getCates() {
        if (cates == null) {
            loadCates();
        }
        return cates;
    }

    /** The category with this id, or null. */
    public TemplateCateBean getCateById(String id) {
        for (TemplateCateBean cate : getCates()) {
            if (cate.getId().equals(id)) {
                return cate;
            }
        }
        return null;
    }

    /** Loads the categories if needed, then runs next. */
    public void runWhenLoaded(Runnable next) {
        getCates();
        next.run();
    }

    public void loadCates() {
        String json;
        String configAbsolutePath = PathConfig.getInstance().getTemplateCategoryConfigPath();
        if (Strings.exists(configAbsolutePath)) {
            json = FileUtil.readFile(configAbsolutePath);
        } else {
            json = CommonUtils.getInstance().readShaderFromAsset(PathConfig.getInstance().getTemplateCategoryConfigName());
        }
        cates = (List<TemplateCateBean>) JsonUtil.parseList(json, ArrayList.class, TemplateCateBean.class);
        // A missing or unreadable config gives no columns.
        if (cates == null) {
            cates = new ArrayList<>();
        }
    }
}
