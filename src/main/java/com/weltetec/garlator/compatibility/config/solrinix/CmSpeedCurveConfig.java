/*
 * Loads speed-curve presets from a bundled JSON asset into a static list and an id-indexed
 * SparseArray, turning each preset's parsed progress/speed entries into PointF nodes whose speed
 * is normalized. getConfigs and getConfigById load the presets on first use, and loadConfigs
 * rebuilds both caches from scratch on every call. Static helpers then fill, compare and deep-copy
 * node lists. applyDefNodes resets a caller's list to a preset, while isDefNodes and isTheSame
 * compare nodes point by point within a float tolerance. Instances are equal when their ids match.
 */
package com.weltetec.garlator.compatibility.config.solrinix;

import android.graphics.PointF;
import android.util.SparseArray;
import android.widget.ImageView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import files.FileUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import app.solrinix.SpeedCurve;
import geometry.GeometryUtil;
import json.JsonUtil;

public class CmSpeedCurveConfig {

    /**
     * Number of evenly spaced nodes built for the original type; with an x step of 0.25 they sit
     * at 0, 0.25, 0.5, 0.75 and 1.0.
     */
    public static final int DEF_NODE_COUNT = 5;

    public final static int CURVE_TYPE_ORIGINAL = 0; //标准
    public final static int CURVE_TYPE_CUSTOM = 1; //自定义

    public int id;
    /**
     * Overwritten by loadConfigs with points built from configNodes, so any value read directly
     * from JSON is discarded.
     */
    public List<PointF> nodes;
    /**
     * Maps a language key to a display name; read by getDisplayName and getEnDisplayName.
     */
    public Map<String, String> dn;
    public String thumb;


    //按钮图标显示
    public void displayLoadIcon(ImageView imageView) {
        // The thumb value is appended to a fixed folder under the app's assets to form the image
        // path.
        Glide.with(imageView)
                .load("file:///android_asset/thumbnail/curveSpeed/" + thumb)
                .into(imageView);
    }


    /**
     * Clears the caller's list before filling it. The type must match a loaded preset id, because
     * the looked-up config is dereferenced without a null check.
     */
    public static void applyDefNodes(List<PointF> nodes, int type, double defSpeed) {
        nodes.clear();
        CmSpeedCurveConfig config = CmSpeedCurveConfig.getConfigById(type);
        // The original type ignores the preset's stored nodes and builds a flat line at the
        // normalized defSpeed, for example five points with y equal to that speed and x running
        // from 0 to 1.
        if (config.id == CURVE_TYPE_ORIGINAL) {
            float speed = SpeedCurve.normalizeSpeed(defSpeed);
            for (int i = 0; i < DEF_NODE_COUNT; i++) {
                PointF pointF = new PointF(i * 0.25f, speed);
                nodes.add(pointF);
            }
        } else {
            //注意一定要clone
            nodes.addAll(CmSpeedCurveConfig.deepClonePointFList(config.nodes));
        }

    }


    /**
     * Returns false for a null list, an unknown type or a size mismatch. For the original type it
     * compares against the preset's stored nodes, not against the flat line that applyDefNodes
     * builds from defSpeed.
     */
    public static boolean isDefNodes(List<PointF> nodes, int type) {
        CmSpeedCurveConfig config = CmSpeedCurveConfig.getConfigById(type);
        if (config == null || nodes == null) {
            return false;
        }
        if (nodes.size() != config.nodes.size()) {
            return false;
        }
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            PointF curNode = nodes.get(i);
            PointF defNode = config.nodes.get(i);
            // Both coordinates must fall within GeometryUtil's tolerance, so a single differing x
            // or y makes the lists unequal.
            if (!GeometryUtil.FloatRange.isClose(curNode.x, defNode.x)
                || !GeometryUtil.FloatRange.isClose(curNode.y, defNode.y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares in order, so the same points in a different order count as different. Both lists
     * must be non-null.
     */
    public static boolean isTheSame(List<PointF> nodes1, List<PointF> nodes2) {
        if (nodes1.size() != nodes2.size()) {
            return false;
        }
        int size = nodes1.size();
        for (int i = 0; i < size; i++) {
            PointF node1 = nodes1.get(i);
            PointF node2 = nodes2.get(i);
            if (!GeometryUtil.FloatRange.isClose(node1.x, node2.x)
                || !GeometryUtil.FloatRange.isClose(node1.y, node2.y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses dest after clearing it and puts a new PointF in it for each source point, so later
     * edits to the result never move the source points; dest is returned for chaining.
     */
    public static List<PointF> deepClonePointFList(List<PointF> dest, List<PointF> src) {
        dest.clear();
        for (PointF pointF : src) {
            PointF _pointF = new PointF();
            _pointF.set(pointF);
            dest.add(_pointF);
        }
        return dest;
    }

    /**
     * Same copy as the overload above, but into a new list pre-sized to src.
     */
    public static List<PointF> deepClonePointFList(List<PointF> src) {
        List<PointF> dest = new ArrayList<>(src.size());
        for (PointF pointF : src) {
            PointF _pointF = new PointF();
            _pointF.set(pointF);
            dest.add(_pointF);
        }
        return dest;
    }

    /**
     * Each value list is copied point by point through deepClonePointFList. The Integer keys are
     * reused as they are, and dest is cleared first.
     */
    public static void deepClonePointListMap(Map<Integer, List<PointF>> dest, Map<Integer, List<PointF>> src) {
        dest.clear();
        for (Map.Entry<Integer, List<PointF>> entry : src.entrySet()) {
            List<PointF> pointFList = entry.getValue();
            List<PointF> _pointFList = deepClonePointFList(pointFList);
            dest.put(entry.getKey(), _pointFList);
        }
    }

    /**
     * json解析
     */
    public ArrayList<JsonNodeStructure> configNodes;

    /**
     * One node entry from the asset: progress becomes the point's x and the normalized speed
     * becomes its y.
     */
    public static class JsonNodeStructure {
        public float progress;
        public float speed;

        @JsonIgnore
        public PointF createPointF() {
            return new PointF(progress, SpeedCurve.normalizeSpeed(speed));
        }
    }

    /**
     * Looks up dn with the string resource R.string.multi_lan_key. It returns an empty string when
     * dn is missing, but null when dn lacks that key.
     */
    @JsonIgnore
    public String getDisplayName() {
        if (dn == null) {
            return "";
        } else {
            String lanKey = App.context.getString(R.string.multi_lan_key);
            return dn.get(lanKey);
        }
    }

    @JsonIgnore
    public String getEnDisplayName() {
        if (dn == null) {
            return "";
        }
        return dn.get("en");
    }


    /**
     * Cache filled by loadConfigs; it keeps every parsed entry, including duplicate ids.
     */
    private static List<CmSpeedCurveConfig> configs;

    public static List<CmSpeedCurveConfig> getConfigs() {
        if (configs == null) {
            loadConfigs();
        }
        return configs;
    }

    public static CmSpeedCurveConfig getConfigById(int configId) {
        if (configIdMap == null) {
            loadConfigs();
        }
        return configIdMap.get(configId);
    }

    /**
     * Id index built alongside configs; if two entries share an id, the later one wins here.
     */
    private static SparseArray<CmSpeedCurveConfig> configIdMap;
    /**
     * If parsing returns null, both caches stay empty and getConfigById returns null for any id.
     * Each parsed entry must carry a non-null configNodes list.
     */
    public static void loadConfigs() {
        configs = new ArrayList<>();
        configIdMap = new SparseArray<>();
        String json = FileUtil.readAsset("speed_preset_config.json");
        List<CmSpeedCurveConfig> configList = (List<CmSpeedCurveConfig>) JsonUtil.fromJson(json, ArrayList.class, CmSpeedCurveConfig.class);
        if (configList != null) {
            configs.addAll(configList);
            for (CmSpeedCurveConfig curveConfig : configList) {
                curveConfig.nodes = new ArrayList<>();
                for (JsonNodeStructure configNode : curveConfig.configNodes) {
                    curveConfig.nodes.add(configNode.createPointF());
                }
                configIdMap.put(curveConfig.id, curveConfig);
            }
        }
    }

    /**
     * Equality uses only id, consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmSpeedCurveConfig that = (CmSpeedCurveConfig) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "SpeedCurveConfig{" +
            "id=" + id +
            ", dn='" + dn + '\'' +
            '}';
    }
}
