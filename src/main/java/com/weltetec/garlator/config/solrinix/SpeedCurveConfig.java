/*
 * Describes speed-curve presets read from the bundled speed_preset_config.json and offers helpers
 * for editing lists of curve points. loadConfigs parses the array and turns each entry's
 * configNodes into PointF nodes whose y is SpeedCurve.speedFactor of the stored speed. It fills a
 * static list and an id-keyed SparseArray, which getConfigs, getCurveConfigs and getConfigById
 * load lazily on first use. The static helpers reset a point list to a preset, compare lists point
 * by point within FloatRange.DEFAULT tolerance, and deep-copy point lists.
 */
package com.weltetec.garlator.config.solrinix;

import android.graphics.PointF;
import android.util.SparseArray;
import android.widget.ImageView;

import files.FileUtil;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.weltetec.garlator.App;

import curve.SpeedCurve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import geometry.GeometryUtil.FloatRange;
import json.JsonUtil;

public class SpeedCurveConfig {

    public static final int DEFAULT_SPEED_CURVE_CONFIG_ID = 1;
    public static final int DEFAULT_SPEED_LINE_CONFIG_ID = 0;
    /**
     * applyDefNodes spaces this many points 0.25 apart, so the default line has x values 0, 0.25,
     * 0.5, 0.75 and 1.0.
     */
    public static final int DEF_NODE_COUNT = 5;

    public static final int CURVE_TYPE_ORIGINAL = 0;
    public static final int CURVE_TYPE_CUSTOM = 1;

    /**
     * 请保证配置文件中不同分段的id的独立性
     */
    public int id;
    public Map<String, String> dn;
    public String thumb;
    /**
     * Raw progress and speed pairs as read from JSON; nodes is derived from them in loadConfigs.
     */
    public ArrayList<JsonNodeStructure> configNodes;
    public List<PointF> nodes;

    private static List<SpeedCurveConfig> configs;
    private static SparseArray<SpeedCurveConfig> configIdMap;

    public static List<SpeedCurveConfig> getConfigs() {
        if (configs == null) {
            loadConfigs();
        }
        return configs;
    }

    /**
     * Returns a fresh copy of all presets without the id 0 entry. remove works because equals
     * compares only id. If no id 0 exists, getConfigById returns null and the copy stays
     * unchanged.
     */
    public static List<SpeedCurveConfig> getCurveConfigs() {
        if (configs == null) {
            loadConfigs();
        }
        List<SpeedCurveConfig> curveConfigs = new ArrayList<>();
        curveConfigs.addAll(configs);
        curveConfigs.remove(getConfigById(0));
        return curveConfigs;
    }

    public static SpeedCurveConfig getConfigById(int id) {
        if (configIdMap == null) {
            loadConfigs();
        }
        return configIdMap.get(id);
    }

    /**
     * Resets both static containers before parsing, so if the parse fails they end up empty rather
     * than null. Every entry must carry a configNodes array, because the inner loop iterates it
     * without a null check.
     */
    public static void loadConfigs() {
        configs = new ArrayList<>();
        configIdMap = new SparseArray<>();
        final String json = FileUtil.readAssetText("speed_preset_config.json");
        List<SpeedCurveConfig> timeCurveConfigs = (List<SpeedCurveConfig>) JsonUtil.fromJson(json, ArrayList.class, SpeedCurveConfig.class);
        if (timeCurveConfigs != null) {
            configs.addAll(timeCurveConfigs);
            for (SpeedCurveConfig config : timeCurveConfigs) {
                config.nodes = new ArrayList<>();
                for (JsonNodeStructure node : config.configNodes) {
                    config.nodes.add(node.createPointF());
                }
                configIdMap.put(config.id, config);
            }
        }
    }

    public static class JsonNodeStructure {
        public float progress;
        public float speed;

        @JsonIgnore
        public PointF createPointF() {
            final float speedValue = SpeedCurve.speedFactor(speed);
            return new PointF(progress, speedValue);
        }
    }

    /**
     * The thumb value is a file name under the asset folder thumbnail/curveSpeed.
     */
    public void displayLoadIcon(ImageView ivThumb) {
        Glide.with(ivThumb)
                .load("file:///android_asset/thumbnail/curveSpeed/" + thumb)
                .into(ivThumb);
    }

    /**
     * Equality and hashCode depend on id alone, so two configs with the same id count as the same
     * preset in lists and hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final SpeedCurveConfig config = (SpeedCurveConfig) o;
        return id == config.id;
    }

    @Override
    public int hashCode() {

        return Objects.hash(id);
    }

    @JsonIgnore
    public String getEnDisplayName() {
        return dn == null ? "" : dn.get("en");
    }

    /**
     * The lookup key comes from the multi_lan_key string resource, so the language follows the
     * app's resources. It returns null when dn has no entry for that key.
     */
    @JsonIgnore
    public String getDisplayName() {
        if (dn == null) {
            return "";
        }
        final String key = App.context.getString(R.string.multi_lan_key);
        return dn.get(key);
    }

    /**
     * dest is cleared first, then every entry of src is copied into it with a new list of new
     * PointF objects.
     */
    public static void deepClonePointListMap(Map<Integer, List<PointF>> dest, Map<Integer, List<PointF>> src) {
        dest.clear();
        for (Map.Entry<Integer, List<PointF>> entry : src.entrySet()) {
            dest.put(entry.getKey(), deepClonePointFList(entry.getValue()));
        }
    }

    /**
     * Each point is copied into a new PointF, so later edits to the returned list leave src
     * unchanged.
     */
    public static List<PointF> deepClonePointFList(List<PointF> src) {
        List<PointF> dest = new ArrayList<>(src.size());
        for (PointF point : src) {
            PointF pointF = new PointF();
            pointF.set(point);
            dest.add(pointF);
        }
        return dest;
    }

    /**
     * 清空 dest 后深拷贝 src 中的点
     */
    public static List<PointF> deepClonePointFList(List<PointF> dest, List<PointF> src) {
        dest.clear();

        for (PointF point : src) {
            PointF pointF = new PointF();
            pointF.set(point);
            dest.add(pointF);
        }
        return dest;
    }

    /**
     * 恢复为默认的点集合
     */
    public static void applyDefNodes(List<PointF> nodes, int configId, double standardBaseSpeed) {
        nodes.clear();
        final SpeedCurveConfig config = getConfigById(configId);
        if (config.id == DEFAULT_SPEED_LINE_CONFIG_ID) {
            // 默认直线
            final float speedFactor = SpeedCurve.speedFactor(standardBaseSpeed);

            for (int i = 0; i < DEF_NODE_COUNT; i++) {
                PointF keyPoint = new PointF(0.25f * i, speedFactor);
                nodes.add(keyPoint);
            }
        } else {
            nodes.addAll(deepClonePointFList(config.nodes));
        }
    }

    /**
     * 判断是否与默认节点集合相同
     */
    public static boolean isDefNodes(List<PointF> nodeList, int configId) {
        final SpeedCurveConfig config = getConfigById(configId);
        if (config == null || nodeList == null) {
            return false;
        }
        if (nodeList.size() != config.nodes.size()) {
            return false;
        }
        final int count = nodeList.size();
        for (int i = 0; i < count; i++) {
            final PointF pointF = nodeList.get(i);
            final PointF defPoint = config.nodes.get(i);
            if (!FloatRange.DEFAULT.isEqual(pointF.x, defPoint.x)
                    || !FloatRange.DEFAULT.isEqual(pointF.y, defPoint.y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个集合是否相等
     */
    public static boolean isTheSame(List<PointF> nodeList, List<PointF> nodeList2) {
        if (nodeList.size() != nodeList2.size()) {
            return false;
        }
        final int count = nodeList.size();
        for (int i = 0; i < count; i++) {
            final PointF pointF = nodeList.get(i);
            final PointF defPoint = nodeList2.get(i);
            if (!FloatRange.DEFAULT.isEqual(pointF.x, defPoint.x)
                    || !FloatRange.DEFAULT.isEqual(pointF.y, defPoint.y)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "SpeedCurveConfig{" +
                "id=" + id +
                ", dn='" + dn + '\'' +
                '}';
    }
}
